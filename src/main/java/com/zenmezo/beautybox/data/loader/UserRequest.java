/*
 * Holds the request type for a user list and its name, which is the search term when searching.
 */
package com.zenmezo.beautybox.data.loader;

import model.types.USER_REQUEST_TYPES;

public class UserRequest {
    USER_REQUEST_TYPES type;
    String name;

    UserRequest(USER_REQUEST_TYPES type, String searchTerm){
        this.type = type;
        this.name = searchTerm;
    }
}
