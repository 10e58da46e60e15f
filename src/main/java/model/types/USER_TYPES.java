package model.types;

/**
 * This enum is used to store the different types of user's that we can register
 */
public enum USER_TYPES
{
    /**
     * USER_TYPES FACEBOOK
     * ===================
     * Used to represent a facebook user
     */
    FACEBOOK,

    /**
     * USER_TYPES GOOGLE
     * =================
     * Used to represent a google user
     */
    GOOGLE,

    /**
     * USER_TYPES TWITTER
     * ==================
     * Used to represent a twitter user
     */
    TWITTER,

    /**
     * USER_TYPES INSTAGRAM
     * ====================
     * Used to represent an instagram user
     */
    INSTAGRAM
}
