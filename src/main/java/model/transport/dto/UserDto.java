/*
 * Carries a user's profile: name, id, type, picture, follower and following counts, item counters,
 * total worth, and privacy and visibility flags. Identity rests on the id alone. The nested List
 * adds in-place reversal to a plain list of users.
 */
package model.transport.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import model.types.USER_TYPES;

public class UserDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fullName;
	private String id;
	private USER_TYPES type;
	private String profilePicture;
	private int followerCount;
	private int followingCount;
	private int goodyCount;
	/**
	 * As a float, exact whole numbers hold only up to 16,777,216, so larger totals can lose
	 * precision.
	 */
	private float totalWorth;
	//User data auxiliary information counters
	private int emptiesCount;
	private int favouriteCount;
	private int wishedCount;
	private boolean privateAccount;

	@Override
	public int hashCode() {
		// Needs a non-null id. It matches equals, which also compares only the id.
		return this.id.hashCode();
	}
	//only the id is compared here, not the other field values
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj != null)
		{
			Class<?> c = obj.getClass();
			// The class must match exactly, so a subclass instance never equals a UserDto, even
			// with the same id.
			if (UserDto.class == c) {
				UserDto other = (UserDto) obj;
				// The comparison is case-sensitive, unlike ProductDto, and this object's id must
				// be non-null.
				return this.id.equals(other.id);
			}
		}
		return false;
	}

	//Getters
	public int getEmptiesCount() {
		return emptiesCount;
	}

	public int getFavouriteCount() {
		return favouriteCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}


	public String getFullName() {
		return fullName;
	}

	public int getGoodyCount() {
		return goodyCount;
	}

	public String getId() {
		return id;
	}

	public String getProfilePicture() {
		return profilePicture;
	}

	public float getTotalWorth() {
		return totalWorth;
	}

	public USER_TYPES getType() {
		return type;
	}

	public int getWishedCount() {
		return wishedCount;
	}
	public boolean isPrivateAccount() {
		return privateAccount;
	}

	public void setPrivateAccount(boolean privateAccount) {
		this.privateAccount = privateAccount;
	}

	/**
	 * This flag is set separately from privateAccount, and nothing here derives one flag from the
	 * other.
	 */
	private boolean authorisedToSeeDetails;

	public boolean isAuthorisedToSeeDetails() {
		return authorisedToSeeDetails;
	}

	//Setters
	public void setAuthorisedToSeeDetails(boolean authorisedToSeeDetails) {
		this.authorisedToSeeDetails = authorisedToSeeDetails;
	}

	public void setEmptiesCount(int emptiesCount) {
		this.emptiesCount = emptiesCount;
	}

	public void setFavouriteCount(int favouriteCount) {
		this.favouriteCount = favouriteCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setGoodyCount(int goodyCount) {
		this.goodyCount = goodyCount;
	}

	public void setId(String id){
		this.id = id;
	}
	
	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}

	public void setTotalWorth(float totalWorth) {
		this.totalWorth = totalWorth;
	}
	
	public void setType(USER_TYPES type) {
		this.type = type;
	}
	
	public void setWishedCount(int wishedCount) {
		this.wishedCount = wishedCount;
	}



	public static class List extends ArrayList<UserDto> {

		private static final long serialVersionUID = 1L;

		public List() {
			super();
		}

		public void reverseOrder() {
			// Reverses the list in place, so the last user becomes first. An empty or one-element
			// list is left unchanged.
			Collections.reverse(this);
		}

    }
}
