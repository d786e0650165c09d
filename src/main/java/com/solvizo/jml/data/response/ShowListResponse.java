/*
 * Response item pairing a show with the user who posted it.
 */
package com.solvizo.jml.data.response;

import com.solvizo.jml.data.model.Show;
import com.solvizo.jml.data.model.UserInfo;

public class ShowListResponse {
    public UserInfo user;    // 发布秀的用户
    public Show show;   // 秀
}
