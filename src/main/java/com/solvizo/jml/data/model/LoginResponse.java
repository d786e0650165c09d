/*
 * Login result: full user data plus an access token, user id and expiry.
 */
package com.solvizo.jml.data.model;

import java.io.Serializable;

/*
 * 登录返回实体
 * 
 */
public class LoginResponse implements Serializable {
    public UserFullData user;
    public Access access;

    public class Access implements Serializable {
        public String token;
        public long userId;
        public long expireTime;
    }

    /**
     * Returns null when user is null; otherwise it returns the nested user, which may itself be
     * null.
     */
    public UserInfo getUserInfo() {
        return user == null ? null :user.user;
    }
}
