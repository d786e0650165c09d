/*
 * Lets the user pick one or more report categories for an item and submit them. The item id and an
 * int kind arrive as intent extras. Six category rows each toggle a boolean flag and its check
 * icon. Submitting with at least one flag set starts the COMPLAINT job: its background step turns
 * the flags into a comma-separated code list for DataService.complaint, and its result step closes
 * the screen on success. The flags are the state shared between the click handler and the
 * background step.
 */
package com.solvizo.jml.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvizo.jml.R;
import com.solvizo.jml.data.DataService;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.utils.Utils;
import com.solvizo.jml.view.SimpleProgressDialog;

/**
 * 举报
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Job key passed to async; the COMPLAINT cases in onConnection and onProcessData handle the
     * job started with it.
     */
    private static final int COMPLAINT = 1000;
    private String currentPage = "complaintActivity";

    /**
     * Kind of item being reported, read from the TYPE extra with 0 as default, and sent unchanged
     * to complaint.
     */
    private int mType = 0;
    /**
     * Id of the reported item from the COMPLAINT_ID extra; it is null if the caller did not supply
     * that extra.
     */
    private String mId;

    /**
     * Extra keys that callers use when starting this activity.
     */
    public static final String COMPLAINT_ID = "COMPLAINT_ID";

    public static final String TYPE = "TYPE";

    /**
     * Check icons, one per category row, visible only while the matching flag is true.
     */
    private View lajiView;

    private View seqingView;

    private View xujiaView;

    private View zhengzhiView;

    private View yaoyanView;

    private View qitaView;

    /**
     * Selection flags, all false at start; onConnection maps each one to a fixed code from 1 to 6.
     */
    private boolean laji;
    private boolean seqing;

    private boolean xujia;

    private boolean zhengzhi;

    private boolean yaoyan;

    private boolean qita;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        Intent intent = getIntent();
        mId = intent.getStringExtra(COMPLAINT_ID);
        mType = intent.getIntExtra(TYPE, 0);

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.report));
        // The header's default right control is hidden and replaced by a text button that acts as
        // submit.
        findViewById(R.id.right).setVisibility(View.GONE);
        TextView right = (TextView) findViewById(R.id.right_text);
        right.setVisibility(View.VISIBLE);
        right.setText(getString(R.string.submit));
        right.setOnClickListener(this);

        // Icons icon1 to icon6 follow the same order as codes 1 to 6.
        lajiView= findViewById(R.id.icon1);
        seqingView= findViewById(R.id.icon2);
        xujiaView= findViewById(R.id.icon3);
        zhengzhiView= findViewById(R.id.icon4);
        yaoyanView= findViewById(R.id.icon5);
        qitaView= findViewById(R.id.icon6);
       
       // A click on any row toggles its own flag in onClick.
       findViewById(R.id.laji).setOnClickListener(this);
       findViewById(R.id.seqing).setOnClickListener(this);
       findViewById(R.id.xujia).setOnClickListener(this);
       findViewById(R.id.zhengzhi).setOnClickListener(this);
       findViewById(R.id.yaoyan).setOnClickListener(this);
       findViewById(R.id.qita).setOnClickListener(this);
    }

    @Override
    public Object onConnection(int type, Object... params) throws Exception {
        Object result = null;
        switch (type) {
            case COMPLAINT:
                try {
                    // Codes are appended in fixed order, whatever order the rows were clicked in;
                    // with laji and xujia set, the builder holds "1,3,".
                    StringBuilder sb=new StringBuilder();
                    if(laji){
                        sb.append("1,");
                    }
                    if(seqing){
                        sb.append("2,");
                    }
                    if(xujia){
                        sb.append("3,");
                    }
                    if(zhengzhi){
                        sb.append("4,");
                    }
                    if(yaoyan){
                        sb.append("5,");
                    }
                    if(qita){
                        sb.append("6,");
                    }
                    // Drops the trailing comma, so "1,3," becomes "1,3". This needs at least one
                    // flag set, because on an empty builder the call throws; the check in onClick
                    // keeps that from happening.
                    sb.deleteCharAt(sb.length() - 1);
                    
                    result = DataService.getInstance(ComplaintActivity.this).complaint(mType, mId, sb.toString());
                } catch (Exception e) {
                    result = e;
                    e.printStackTrace();
                }
                break;
            default:
                // Keys this activity does not know are passed to the base class.
                result = super.onConnection(type, params);
                break;
        }
        return result;
    }

    @Override
    public void onProcessData(int type, Object result, Object... params) {
        switch (type) {
            case COMPLAINT:
            {
                // The dialog was shown when the job started in onClick, so it is closed before
                // either outcome is handled.
                SimpleProgressDialog.dismiss();
                boolean isException = Utils.handleException(ComplaintActivity.this, result);
                // When Utils.handleException returns false, a thanks toast is shown and the screen
                // closes; otherwise the screen stays open for another try.
                if (!isException) {
                    Toast.makeText(ComplaintActivity.this, "感谢您的举报，我们会尽快处理！", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_text:
            	// Submit is refused while no category is chosen, which keeps the code list
            	// non-empty.
            	if(!laji&&!seqing&&!xujia&&!zhengzhi&&!yaoyan&&!qita){
            		Toast.makeText(this, "请选择举报的内容", Toast.LENGTH_SHORT).show();
            	}else{
                    // The progress dialog is shown right after the job is queued and is dismissed
                    // in onProcessData.
                    async(COMPLAINT);
                    SimpleProgressDialog.show(this);           		
            	}
                break;
            case R.id.laji:
                // Toggling lets a second click deselect a category; INVISIBLE keeps the icon's
                // space, so the row does not shift.
                laji=!laji;
                lajiView.setVisibility(laji?View.VISIBLE:View.INVISIBLE);
                break;
            case R.id.seqing:
                seqing=!seqing;
                seqingView.setVisibility(seqing?View.VISIBLE:View.INVISIBLE);
                break;
            case R.id.xujia:
                xujia=!xujia;
                xujiaView.setVisibility(xujia?View.VISIBLE:View.INVISIBLE);
                break;
            case R.id.zhengzhi:
                zhengzhi=!zhengzhi;
                zhengzhiView.setVisibility(zhengzhi?View.VISIBLE:View.INVISIBLE);
                break;
            case R.id.yaoyan:
                yaoyan=!yaoyan;
                yaoyanView.setVisibility(yaoyan?View.VISIBLE:View.INVISIBLE);
                break;
            case R.id.qita:
                qita=!qita;
                qitaView.setVisibility(qita?View.VISIBLE:View.INVISIBLE);
                break;
            default:
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
