/*
 * Shows a selectable list of body parts or equipment, chosen by the "type" extra. The list comes
 * from the caller's "data" extra, and BodyPartSelectAdapter renders it and records the user's
 * picks in its mSelIndex collection. Tapping the header's confirm text returns those picks,
 * sorted, under "result" with RESULT_OK.
 */
package com.solvizo.jml.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvizo.jml.R;
import com.solvizo.jml.ui.common.BaseActivity;
import com.solvizo.jml.ui.publish.adapter.BodyPartSelectAdapter;

import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("unchecked")
public class BodyEquipmentSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts as "bodySelect" and is switched to "equipmentSelect" only in the type 1 branch of
     * onCreate.
     */
    String currentPage = "bodySelect";
    int type = 1;
    ListView listView;
    ArrayList<Integer> data;
    BodyPartSelectAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_body_part_select);
        data=new ArrayList<>();
        // The intent's "type" overwrites the field's initial 1. A missing extra gives 0, which is
        // body-part mode.
        type=getIntent().getIntExtra("type", 0);
        // This is an unchecked cast of the caller's serializable list, hence the class-level
        // SuppressWarnings. The list and the type both go to the adapter.
        data=(ArrayList<Integer>) getIntent().getSerializableExtra("data");
        listView=(ListView) findViewById(R.id.list);
        TextView notice=(TextView) findViewById(R.id.notice);
        adapter=new BodyPartSelectAdapter(this,type,data);
        // The header's right icon is hidden, and its text slot becomes the confirm button that
        // onClick handles.
        findViewById(R.id.right).setVisibility(View.GONE);
        TextView right=(TextView) findViewById(R.id.right_text);
        right.setVisibility(View.VISIBLE);
        right.setText(getString(R.string.confirm));
        right.setOnClickListener(this);
        listView.setAdapter(adapter);
        // Type 0 gives body-part texts, 1 gives equipment texts, and any other value gives the
        // fixed Chinese labels in the last branch.
        if(type==0){
            notice.setText(getString(R.string.body_part));
            ((TextView)findViewById(R.id.title)).setText(getString(R.string.short_body_part));
        }
        else if(type==1){
        	notice.setText(getString(R.string.equipment_select));
        	currentPage = "equipmentSelect";
            ((TextView)findViewById(R.id.title)).setText(getString(R.string.short_equipment));
        }
        else{
            notice.setText("擅长部位");
            ((TextView)findViewById(R.id.title)).setText("请选择删除部位");
        }

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.right_text:
                Intent intent = new Intent();
                // Sorting happens on a copy, so the adapter's own mSelIndex keeps its order. Picks
                // made as 5, 2, 7 come back as [2, 5, 7].
                ArrayList<Integer> arrayList=new ArrayList<>();
                arrayList.addAll(adapter.mSelIndex);
                if(arrayList!=null){
                    Collections.sort(arrayList);
                    intent.putExtra("result", arrayList);
                }
                intent.putExtra("result", arrayList);
                // The result must be set before finish() for the caller's onActivityResult to
                // receive RESULT_OK and the list.
                setResult(RESULT_OK, intent);
                finish();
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
