/*
 * Empty activity carrying only BaseActivity's behaviour.
 */
package com.solvizo.jml.ui.publish;

import com.solvizo.jml.ui.common.BaseActivity;

public class PublishPrePhotoActivity extends BaseActivity {

}
