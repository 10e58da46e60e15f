/*
 * Records one follow request from a source user to a target user, with the source's display name,
 * its image URL and the time of the request. The two-argument constructor stamps the current time,
 * while the no-argument one leaves every field null until the setters fill it.
 */
package model.transport.dto;

import java.util.ArrayList;
import java.util.Date;

public class UserFollowRequestDto {

    //ids
    private String sourceFirebaseId;
    private String targetFirebaseId;
    //descriptive data
    private String sourceName;
    private String sourceImgUrl;
    private Date requestedOn;

    public UserFollowRequestDto() {
    }

    public UserFollowRequestDto(String source, String target) {
        super();
        this.sourceFirebaseId = source;
        this.targetFirebaseId = target;
        // The time is captured once, at construction. Date is mutable, and the getter hands out
        // this same instance.
        this.requestedOn = new Date();
    }

    /**
     * Gives a collection of requests its own list type.
     */
    public static class List extends ArrayList<UserFollowRequestDto>{};

    public Date getRequestedOn() {
        return requestedOn;
    }

    public String getSourceFirebaseId() {
        return sourceFirebaseId;
    }

    public String getSourceImgUrl() {
        return sourceImgUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTargetFirebaseId() {
        return targetFirebaseId;
    }

    public void setRequestedOn(Date requestedOn) {
        this.requestedOn = requestedOn;
    }

    public void setSourceFirebaseId(String sourceFirebaseId) {
        this.sourceFirebaseId = sourceFirebaseId;
    }

    public void setSourceImgUrl(String sourceImgUrl) {
        this.sourceImgUrl = sourceImgUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTargetFirebaseId(String targetFirebaseId) {
        this.targetFirebaseId = targetFirebaseId;
    }


}
