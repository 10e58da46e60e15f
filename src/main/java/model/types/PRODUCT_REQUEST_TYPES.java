package model.types;

/**
 *
 * @name PRODUCT_REQUEST_TYPES
 * @desc This enum is used for different types of requests that we can
 * perform on the API
 */
public enum PRODUCT_REQUEST_TYPES
{
    /**
     * PRODUCT_REQUEST_TYPES MAKEUP
     * ========================
     * Request makeup products
     */
    MAKEUP("Makeup"),

    /**
     * PRODUCT_REQUEST_TYPES NAIL
     * ==========================
     * Request product by nail category
     */
    NAIL("Nail"),

    /**
     * PRODUCT_REQUEST_TYPES FRAGRANCE
     * ===============================
     * Request products based on fragrance category
     */
    FRAGRANCE("Fragrance"),

    /**
     * PRODUCT_REQUEST_TYPES HAIR_BODY
     * =================================
     * Request products based on hair and body category
     */
    HAIR_BODY("Hair and Body"),

    /**
     * PRODUCT_REQUEST_TYPES SKIN_CARE
     * ===============================
     * Request products based on skin care products
     */
    SKIN_CARE("Skin Care"),

    /**
     * PRODUCT_REQUEST_TYPES BATH_BODY
     * ===============================
     * Request products based on bath and body products
     */
    BATH_BODY("Bath and Body"),

    /**
     * PRODUCT_REQUEST_TYPES ACCESSORIES
     * =================================
     * Request products in accessories category
     */
    ACCESSORIES("Accessories"),

    /**
     * PRODUCT_REQUEST_TYPES MEN
     * =========================
     * Request products in men category
     */
    MEN("Men"),

    /**
     * PRODUCT_REQUEST_TYPES WISH_LIST
     * ================================
     * Request products in wish list
     */
    WISH_LIST("Wish List"),

    /**
     * PRODUCT_REQUEST_TYPES EMPTIES
     * ==============================
     * Request all of the users empties
     */
    EMPTIES("Empties"),

    /**
     * PRODUCT_REQUEST_TYPES FAVOURITES
     * ================================
     * Request all of the users favourites
     */
    FAVOURITES("Favourites"),

    /**
     * PRODUCT_REQUEST_TYPE RECENT_ITEMS
     * =================================
     * Used to specify a list of items in the recently added category
     * by the user
     */
    RECENT_ITEMS("Recently Added"),

    /**
     * PRODUCT_REQUEST_TYPES STATIC_LOADED
     * ===================================
     * Used as a request type for static loaded boxes
     */
    STATIC_LOADED("Already Received"),

    /**
     * PRODUCT_REQUEST_TYPE SALE
     * =========================
     * Used to request sales that are currently in operation
     */
    SALE("Sales"),

    /**
     * PRODUCT_REQUEST_TYPE SEARCH
     * ===========================
     * Used to perform a search
     */
    SEARCH("Search");

    /**
     * PRODUCT_REQUEST_TYPES description
     * =================================
     * Holds the description for this type of item
     */
    private String description;

    /**
     *
     * @name PRODUCT_REQUEST_TYPES(String _description)
     * @param _description The description for this type of item
     */
    private PRODUCT_REQUEST_TYPES(String _description)
    {
        // The label is set once per constant here and nothing in this enum changes it afterwards.
        // Labels differ from the constant names: STATIC_LOADED carries "Already Received" and SALE
        // carries "Sales". Every label in this enum is distinct, so a label maps back to exactly
        // one constant.
        description = _description;
    }

    /**
     * This is used to get a string representation of this object
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString()
    {
        // String concatenation and String.valueOf use this label instead of the constant name, so
        // HAIR_BODY prints as "Hair and Body". Enum.valueOf still expects the constant name:
        // valueOf("HAIR_BODY") works, but valueOf("Hair and Body") throws
        // IllegalArgumentException. Use name() where the constant name is needed.
        return description;
    }
}
