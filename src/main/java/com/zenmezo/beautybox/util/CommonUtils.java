/*
 * Static helpers for Firebase users and strings: picking a provider photo, building a UserDto,
 * rewriting a trailing count and case-insensitive list lookup.
 */
package com.zenmezo.beautybox.util;

import android.net.Uri;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

import java.util.List;

import model.transport.dto.UserDto;

public class CommonUtils {

    /**
     * Returns the getPhotoUrl() of the first provider entry whose getProviderId() equals authType ignoring case; a null
     * authType matches nothing and falls back to the user's own getPhotoUrl().
     */
    public static Uri getUserPhotoUri(FirebaseUser firebaseUser, String authType) {
        List<? extends UserInfo> providersInfo = firebaseUser.getProviderData();
        for (UserInfo loopUserInfo : providersInfo) {
            if (authType != null && authType.equalsIgnoreCase(loopUserInfo.getProviderId())) {
                return loopUserInfo.getPhotoUrl();
            }
        }
        return firebaseUser.getPhotoUrl();
    }

    /**
     * Cuts at the first "(" and drops the character before it, expected to be a space, then
     * appends the count. "Lipstick (3)" with count 5 finds index 9, keeps "Lipstick" and returns
     * "Lipstick (5)". Text without "(" just gets " (5)" added. A "(" at index 0 makes the end
     * index -1, and subSequence throws.
     */
    public static String appendCount(String inputString, int count){
        int index = inputString.indexOf("(");
        if(index != -1){
            inputString = inputString.subSequence(0, index-1).toString();
        }
        return inputString + " ("+count+")";
    }

    public static UserDto toUserDto(FirebaseUser firebaseUser) {
        UserDto result = new UserDto();
        // A user without a photo gets a fixed default picture address instead of null.
        result.setProfilePicture(firebaseUser.getPhotoUrl() == null ? "https://files.example/user_female.png" : firebaseUser.getPhotoUrl().toString());
        result.setFullName(firebaseUser.getDisplayName());
        result.setId(firebaseUser.getUid());
        return result;
    }

    /**
     * Null elements are skipped, and a null item matches nothing because equalsIgnoreCase(null) is
     * false; an empty list returns false.
     */
    public static boolean containsIgnoreCase(List<String> list, String item) {
        for (String inListEle : list) {
            if (inListEle != null && inListEle.equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }
}
