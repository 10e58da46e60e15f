/*
 * Checks the filter methods of ProductDto and how its identity works. Each test builds products
 * with product(), which dates each one daysAgo whole days plus one minute before now and gives it
 * the listed sub-type names. It then asserts which dialog choices keep or drop the product. The
 * last test ties equality, hashing and ProductDto.List lookup to the id, ignoring its case.
 */
package model.transport.dto;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The per-product checks the filter dialog's choices are applied with, and the identity lists rely on. */
public class ProductDtoTest {

    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static ProductDto product(String id, String brand, int daysAgo, String... subTypes) {
        ProductDto product = new ProductDto();
        product.setId(id);
        product.setBrand(brand);
        product.setAddedOn(new Date(System.currentTimeMillis() - daysAgo * DAY - 60_000));
        product.setSubTypeNames(Arrays.asList(subTypes));
        return product;
    }

    @Test
    public void brandFilterMatchesAnyChosenBrandIgnoringCase() {
        ProductDto cerise = product("p03", "Cerise", 3);
        assertTrue(cerise.passesBrandFilter(null));
        assertTrue(cerise.passesBrandFilter(Collections.emptyList()));
        assertTrue(cerise.passesBrandFilter(Arrays.asList("Nordhaven", "cerise")));
        assertFalse(cerise.passesBrandFilter(Collections.singletonList("Nordhaven")));
        // A product with a null brand fails even when null is among the choices.
        assertFalse(product("p00", null, 3).passesBrandFilter(Arrays.asList(null, "Cerise")));
    }

    @Test
    public void dateFilterKeepsProductsAddedWithinTheChosenDays() {
        // The dialog's date chips read "1 day" ... "15 days": one- and two-digit periods.
        assertTrue(product("p05", "Maison Lune", 5).passesDateFilter(Collections.singletonList("7 days")));
        // Nine days old falls outside a 7-day period but inside a 10-day one, and twelve days
        // fails 10 days, so two-digit periods are read in full.
        assertFalse(product("p09", "Nordhaven", 9).passesDateFilter(Collections.singletonList("7 days")));
        assertTrue(product("p09", "Nordhaven", 9).passesDateFilter(Collections.singletonList("10 days")));
        assertFalse(product("p12", "Petal & Pine", 12).passesDateFilter(Collections.singletonList("10 days")));
        // Only the first choice counts.
        assertFalse(product("p09", "Nordhaven", 9).passesDateFilter(Arrays.asList("1 day", "15 days")));
        assertTrue(product("p09", "Nordhaven", 9).passesDateFilter(null));

        ProductDto undated = product("p01", "Maison Lune", 1);
        undated.setAddedOn(null);
        // A product with no addedOn date fails any period that parses.
        assertFalse(undated.passesDateFilter(Collections.singletonList("15 days")));
        // A period that doesn't parse switches the filter off.
        assertTrue(undated.passesDateFilter(Collections.singletonList("a week")));
    }

    @Test
    public void typeFilterNeedsOneOfTheProductsSubTypeNamesExactly() {
        ProductDto lipstick = product("p03", "Cerise", 3, "Lips", "Lipstick");
        assertTrue(lipstick.passesTypeFilter(null));
        assertTrue(lipstick.passesTypeFilter(Arrays.asList("Face", "Lipstick")));
        // Unlike the brand filter, this match is case-sensitive.
        assertFalse(lipstick.passesTypeFilter(Collections.singletonList("lipstick")));
    }

    @Test
    public void productsAreTheSameByIdIgnoringCase() {
        ProductDto product = product("p03", "Cerise", 3);
        assertEquals(product, product("P03", "Other", 40));
        assertNotEquals(product, product("p04", "Cerise", 3));
        // An anonymous subclass with the same id is expected to be unequal, so equals compares
        // classes as well as ids.
        assertNotEquals(product, new ProductDto() {{ setId("p03"); }});
        // indexOf finds the stored p03 at index 1 from a probe with id P03 and a null brand.
        assertEquals(1, new ProductDto.List() {{ add(product("p01", "x", 1)); add(product); }}.indexOf(product("P03", null, 0)));
        // Products that are equal must share a hash code, so the set keeps only one.
        assertEquals(1, new HashSet<>(Arrays.asList(product, product("P03", "Other", 40))).size());
    }
}
