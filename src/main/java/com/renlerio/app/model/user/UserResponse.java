/*
 * Gson keeps only the id from the reply to registerUser in ApiService and ignores every other
 * field.
 */
package com.renlerio.app.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserResponse {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }
  

}
