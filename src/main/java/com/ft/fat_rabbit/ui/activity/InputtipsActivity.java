/*
 * Offers place suggestions while the user types and returns the chosen one to the caller. Each
 * non-empty text change starts an asynchronous Inputtips query with this activity as listener.
 * onGetInputtips turns the returned tips into name and district maps for a SimpleAdapter on the
 * list and keeps the raw tip list. Tapping a row reads the tip at that position from the raw list
 * and finishes with result code 100, carrying the tip's district and point. Clearing the text
 * empties the shown list.
 */
package com.ft.fat_rabbit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.ft.fat_rabbit.R;
import com.ft.fat_rabbit.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InputtipsActivity extends BaseActivity implements  TextWatcher, Inputtips.InputtipsListener {
    private ListView minputlist ;  
    private AutoCompleteTextView mKeywordText;  
    /**
     * Raw tips from the latest successful response; the item click handler indexes it by list
     * position.
     */
    List<Tip> list_return;
    /**
     * Adapter rows; created on the first successful response, then cleared and refilled on later
     * ones.
     */
    List<HashMap<String, String>> listString;
    SimpleAdapter aAdapter;
    private ImageView imageView;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_inputtip);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        minputlist = findViewById(R.id.inputlist);
        mKeywordText = findViewById(R.id.input_edittext);  
        mKeywordText.addTextChangedListener(this);
        minputlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The caller receives result code 100 with extra "address" holding the tip's
                // district and "address_w_l" holding its point.
                intent.putExtra("address",list_return.get(position).getDistrict());
                intent.putExtra("address_w_l",list_return.get(position).getPoint());
                setResult(100,intent);
                InputtipsActivity.this.finish();
            }
        });

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,  
            int after) {  
 
    }  

    @Override
    public void afterTextChanged(Editable editable) {


    }  

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every non-empty change, even one added character, starts a fresh request; results arrive
        // later in onGetInputtips.
        if(s.toString().isEmpty()==false){

            String newText = s.toString().trim();
            InputtipsQuery inputquery = new InputtipsQuery(newText, "");
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(InputtipsActivity.this, inputquery);
            inputTips.setInputtipsListener(InputtipsActivity.this);
            inputTips.requestInputtipsAsyn();
        }else {
            // aAdapter stays null until the first successful response, so before that there is no
            // list to clear.
            if(aAdapter!=null){
                listString.clear();
                aAdapter.notifyDataSetChanged();
            }

        }
    }
        @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {  
        if (rCode == 1000) {// 正确返回  
            if(listString==null){
                listString = new ArrayList<HashMap<String, String>>();  
            }else{
                listString.clear(); 
            }

            // A null tip list leaves list_return and the adapter unchanged, although listString
            // has already been cleared above.
            if(tipList!=null){
                int num = tipList.size();
                list_return = tipList;
                for(int i=0;i<num;i++){
                        Tip tip = tipList.get(i);
                        // Null tips are skipped when building display rows.
                        if(tip!=null){
                            HashMap<String, String> map = new HashMap<String, String>();  
                            map.put("name", tipList.get(i).getName());
                            map.put("address",tipList.get(i).getDistrict());
                            listString.add(map);
                        }

                }
                    if(aAdapter != null){
                        aAdapter = null;
                    }


                // A new adapter is built and set on each successful response; keys "name" and
                // "address" map to the two text views of item_layout.
                aAdapter = new SimpleAdapter(getApplicationContext(), listString, R.layout.item_layout,
                    new String[]{"name","address"}, new int[]{R.id.poi_field_id,R.id.poi_value_id});
                minputlist.setAdapter(aAdapter);
                aAdapter.notifyDataSetChanged();

            }
        } else {  
            // Any code other than 1000 is shown to the user as a toast with the raw numeric code.
            showToast("错误码:" + rCode);  
        }  
    }

}
