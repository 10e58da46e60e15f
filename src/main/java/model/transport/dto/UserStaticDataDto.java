/*
 * Carries two counts: a follower-request count as an int and a total user count as a long. Both
 * stay zero until set.
 */
package model.transport.dto;

public class UserStaticDataDto {

    private int countFollowerRequest;

    private long totalUsersCount;

    //Getters

    public int getCountFollowerRequest() {
        return countFollowerRequest;
    }

    public long getTotalUsersCount() {
        return totalUsersCount;
    }

    //Setters

    public void setCountFollowerRequest(int countFollowerRequest) {
        this.countFollowerRequest = countFollowerRequest;
    }

    public void setTotalUsersCount(long totalUsersCount) {
        this.totalUsersCount = totalUsersCount;
    }
}
