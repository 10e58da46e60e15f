/*
 * Holds String keys that all start with gcm_, plus a two-value enum, NEW_FOLLOWER and
 * EXPIRED_ITEM, kept together as shared constants.
 */
package model.transport.dto;

public class TransportConstants {

    public static final String GCM_PRODUCT_NAME = "gcm_product_name";
    public static final String GCM_PRODUCT_ID = "gcm_product_id";
    public static final String GCM_FOLLOWER_NAME ="gcm_follower_name";
    public static final String GCM_FOLLOWER_ID  ="gcm_follower";
    public static final String GCM_TYPE = "gcm_type";

    public static enum GCM_TYPES {NEW_FOLLOWER, EXPIRED_ITEM}
}
