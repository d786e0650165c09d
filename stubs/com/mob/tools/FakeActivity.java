// Stand-in for the Mob tools class of the same name: only the result callback of a page.
package com.mob.tools;

import java.util.HashMap;

public class FakeActivity {
    public void onResult(HashMap<String, Object> data) {
    }
}
