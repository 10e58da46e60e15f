package model.types;

/**
 *
 * @name USER_REQUEST_TYPES
 * @desc This enum is used to store information around the request type for
 * users
 */
public enum USER_REQUEST_TYPES
{
    /**
     * USER_REQUEST_TYPES ALL
     * ======================
     * Used to request all possible users
     */
    ALL("All"),

    /**
     * USER_REQUEST_TYPES FOLLOWER
     * ===========================
     * Used to specify the list of followers of a certain user
     */
    FOLLOWER("Followers"),

    /**
     * USER_REQUEST_TYPES FOLLOWING
     * ============================
     * Used to specify the list of people a certain user is
     * following
     */
    FOLLOWING("Following"),

    /**
     * USER_REQUEST_TYPES SEARCH
     * =========================
     * Used to perform a search
     */
    SEARCH("Search");

    /**
     * USER_REQUEST_TYPES title
     * ========================
     * This is used to store the value of what this type is
     */
    public final String title;

    /**
     *
     * @name USER_REQUEST_TYPES(String type)
     *
     * @param type This is the title of this particular enumeration
     */
    private USER_REQUEST_TYPES(String type)
    {
        // The title is public and final, so callers can read it directly and it cannot change
        // after construction.
        this.title = type;
    }

    /**
     * This is used to get a string representation of this object
     * @see java.lang.Enum#toString()
     */
    @Override
    public String toString()
    {
        // Labels do not match constant names; FOLLOWER prints as "Followers", so valueOf needs
        // "FOLLOWER".
        return title;
    }
}
