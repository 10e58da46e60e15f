package model.types;

/**
 *
 * @name BBItemTypesEnum
 * @desc This enum contains the types of items that we can send to friends etc
 */
public enum BBItemTypesEnum
{
    /**
     * BBItemTypesEnum PRODUCT
     * =======================
     * A product type
     */
    PRODUCT,

    /**
     * BBItemTypesEnum USER
     * ====================
     * A type of user to represent a user item
     */
    USER
}
