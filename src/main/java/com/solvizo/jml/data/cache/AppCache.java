/*
 * Keeps the home-screen course and show lists and the user's drafts in memory, loading each from a
 * JSON string in app preferences in init and writing all three back under the same keys in
 * saveData. init must run before the fields are read. After init, drafts is never null, but a home
 * list whose text is missing or fails to parse keeps its previous value, which is null on a fresh
 * instance.
 */
package com.solvizo.jml.data.cache;

import com.solvizo.jml.common.AppPref;
import com.solvizo.jml.common.BaseApplication;
import com.solvizo.jml.data.model.CourseSpace;
import com.solvizo.jml.data.model.DraftModel;
import com.solvizo.jml.data.model.ShowSpace;
import com.solvizo.jml.utils.JsonUtils;
import com.solvizo.jml.utils.Utils;

import java.util.ArrayList;

public class AppCache {
    public ArrayList<CourseSpace> mHomeCourses;
    public ArrayList<ShowSpace> mHomeShows;
    public ArrayList<DraftModel> drafts;

    public static final String HOMECOURSE = "homecourse";

    public static final String HOMESHOW = "homeshow";

    public static final String DRAFTS = "drafts";

    public void init(){
        // Each list is read on its own, so a damaged one does not leave the drafts empty for the
        // next save to overwrite.
        try {
            mHomeCourses = JsonUtils.parseJson2List(
                    AppPref.getStringByKey(HOMECOURSE), CourseSpace.class);
        }catch (Exception e){}
        try {
            mHomeShows = JsonUtils.parseJson2List(
                    AppPref.getStringByKey(HOMESHOW), ShowSpace.class);
        }catch (Exception e){}
        try {
            drafts = JsonUtils.parseJson2List(
                    AppPref.getStringByKey(DRAFTS), DraftModel.class);
        }catch (Exception e){}

        // Only drafts gets an empty fallback, so callers can add to it at once; the two home lists
        // are left as parsed and callers must allow for null.
        if(Utils.isNull(drafts)) drafts = new ArrayList<>();

    }

    /**
     * Writes whatever lists the fields hold at call time, so lists replaced after init are
     * persisted as they now stand, using the application instance as the preferences context.
     */
    public void saveData(){
        AppPref.addConfigInfo(BaseApplication.getInstance(), HOMECOURSE
                , JsonUtils.parseObj2Json(mHomeCourses));

        AppPref.addConfigInfo(BaseApplication.getInstance(), HOMESHOW
                , JsonUtils.parseObj2Json(mHomeShows));

        AppPref.addConfigInfo(BaseApplication.getInstance(), DRAFTS
                , JsonUtils.parseObj2Json(drafts));
    }
}
