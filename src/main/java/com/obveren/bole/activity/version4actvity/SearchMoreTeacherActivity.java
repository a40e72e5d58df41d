/*
 * Teacher search screen. On create it requests a set of suggestion entries from
 * TransmitService.searchTeacherIndex and shows their courses in a grid; tapping one writes that
 * course into the search box. A TextWatcher compares the box text before and after each edit with
 * spaces removed. When the two differ, it clears the shown results, bumps searchGeneration and, if
 * any text is left, starts searchAttentionTC. That task appends its results only if the generation
 * it captured is still current, so replies to older queries are dropped. The suggestion panel
 * layout_Choose is visible only while the box holds no non-space characters.
 */
package com.obveren.bole.activity.version4actvity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obveren.bole.R;
import com.obveren.bole.adapter.version4adapter.SearchTeacherAdapter;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.model.version4entity.HotTeacherEntity;
import com.obveren.bole.model.version4entity.SearchTInitEntity;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SearchMoreTeacherActivity extends Activity{
    //初始化数据
    private List<SearchTInitEntity> init_List = new ArrayList<>();
    private SearchTInitEntity searchTInitEntity;
    @ViewInject(R.id.navBar_searchTeach_Title)
    private NavigationBar navBar_searchTeach_Title;
    @ViewInject(R.id.layout_searchTeach_List)
    private LinearLayout layout_searchTeach_List;
    @ViewInject(R.id.et_search_Teacher)
    private EditText et_search_Teacher;
    @ViewInject(R.id.layout_Choose)
    private LinearLayout layout_Choose;
    @ViewInject(R.id.layout_NoIntent)
    private LinearLayout layout_NoIntent;
    public GridAdapter gridAdapter;
    private GridView gridView_choose_item;
    private SharedPreferences sharedPreferencesUserToken;
    private String token;
    //搜索到的数据
    private List<HotTeacherEntity> searchTeacher_list = new ArrayList<>();
    /**
     * Counter bumped by the TextWatcher for each changed query. Trace: it starts at 0; the first
     * query bumps it to 1 and its request captures 1; a second edit bumps it to 2. If the first
     * reply then arrives, 1 != 2 and that reply is ignored.
     */
    private int searchGeneration;
    private SearchTeacherAdapter searchTeacherAdapter;
    private PullToRefreshListView pullListView_searchTeacher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.search_teacher_layout);
        ViewUtils.inject(this);
        //获得存入的不记名token值
        sharedPreferencesUserToken = getSharedPreferences("token",Context.MODE_PRIVATE);
        token = sharedPreferencesUserToken.getString("token","");
        navBar_searchTeach_Title.setTitleText("老师");
        navBar_searchTeach_Title.setTitleRightButtonVisibility(View.GONE);
        navBar_searchTeach_Title.setOnTitleClickListener(new NavigationBar.OnTitleClickListener() {
            @Override
            public void onLeftClickListener() {
                finish();
            }

            @Override
            public void onRightClickListener() throws JSONException {

            }
        });
        pullListView_searchTeacher =(PullToRefreshListView) findViewById(R.id.pullListView_searchTeacher);
        searchTeacherAdapter = new SearchTeacherAdapter(this,searchTeacher_list);
        pullListView_searchTeacher.setAdapter(searchTeacherAdapter);
        // Pulling is switched off, so the list only changes through the TextWatcher. FinishRefresh
        // still calls onRefreshComplete after each change.
        pullListView_searchTeacher.setMode(PullToRefreshBase.Mode.DISABLED);
        et_search_Teacher.addTextChangedListener(mTextWatcher);
        et_search_Teacher.setTypeface(FontsUtils.getTypeface(this));
        // Starts the request before gridView_choose_item is looked up. This works because
        // onPostExecute is posted to the main thread and cannot run until onCreate has returned
        // and the grid is set.
        getSearchIndex();
        gridView_choose_item = (GridView) findViewById(R.id.gridView_choose_item);
        gridAdapter = new GridAdapter(this);
        gridView_choose_item.setAdapter(gridAdapter);
        gridView_choose_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchTInitEntity searchEntity =init_List.get(position);
                String course = searchEntity.getCourse();
                // setText fires mTextWatcher, so tapping a course also starts a search, as long as
                // the space-stripped text actually changes.
                et_search_Teacher.setText(course);
            }
        });
    }
    /**
     * Fetches suggestion entries with offset 0. The result is a map whose "flag" is 0 on success
     * (entries under "list") or 1 on a server-reported failure (text under "msg"). Connectivity is
     * checked before the null result, so an offline device gets the connect-network toast even if
     * a result came back.
     */
    public void getSearchIndex(){
        final TransmitService transmitService = new TransmitService();
        AsyncTask<Object ,Object,Object> task = new AsyncTask<Object,Object,Object>(){
            int count;

            @Override
            protected Object doInBackground(Object... params) {
                return transmitService.searchTeacherIndex(token,0);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> objectMap = (Map<String, Object>) o;
                if(!NetworkHelper.isNetworkConnected(SearchMoreTeacherActivity.this)){
                    Toast.makeText(SearchMoreTeacherActivity.this,"请连接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                }else if(o == null){
                    Toast.makeText(SearchMoreTeacherActivity.this,"网络出错，请刷新重试",Toast.LENGTH_SHORT).show();
                }else{
                    int flag = (int) objectMap.get("flag");
                    if(flag == 0){
                        layout_NoIntent.setVisibility(View.GONE);
                        List<SearchTInitEntity> searchIndexList = (List<SearchTInitEntity>)objectMap.get("list");
                        if(searchIndexList != null){
                            // Appends rather than replaces. getSearchIndex is called only from
                            // onCreate, so the list is filled once.
                            init_List.addAll(searchIndexList);
                            // A new adapter over the same init_List is set instead of notifying
                            // the old one. Either way the grid redraws from the list's current
                            // contents.
                            gridAdapter = new GridAdapter(SearchMoreTeacherActivity.this);
                            gridView_choose_item.setAdapter(gridAdapter);
                        }

                    }else if(flag == 1){
                        String msg = (String) objectMap.get("msg");
                        Toast.makeText(SearchMoreTeacherActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
        task.execute();
    }
    /**
     * start is the result offset passed to the service; the TextWatcher always passes 0.
     * generation is captured here on the main thread, at the moment the search begins.
     */
    public void searchAttentionTC(final String newSearchName,final int start){
        final TransmitService transmitService = new TransmitService();
        final int generation = searchGeneration;
        AsyncTask<Object ,Object,Object> task = new AsyncTask<Object,Object,Object>(){

            @Override
            protected Object doInBackground(Object... params) {
                return transmitService.searchTeacher(token,newSearchName,start);
            }

            @Override
            protected void onPostExecute(Object o) {
                Map<String,Object> objectMap = (Map<String, Object>) o;

                if(!NetworkHelper.isNetworkConnected(SearchMoreTeacherActivity.this)){
                    Toast.makeText(SearchMoreTeacherActivity.this,"请连接网络重新刷新数据",Toast.LENGTH_SHORT).show();
                }else if(o == null){
                    Toast.makeText(SearchMoreTeacherActivity.this,"网络出错，请刷新重试",Toast.LENGTH_SHORT).show();
                }else{
                    int flag = (int) objectMap.get("flag");
                    if(flag == 0){
                        List<HotTeacherEntity> moreSearchTeacherList = (List<HotTeacherEntity>)objectMap.get("list");
                        // Drops results from any search started before the latest text change, so
                        // older replies cannot mix into the list for the current query.
                        if(moreSearchTeacherList != null && generation == searchGeneration){
                            searchTeacher_list.addAll(moreSearchTeacherList);
                            searchTeacherAdapter = new SearchTeacherAdapter(SearchMoreTeacherActivity.this,searchTeacher_list);
                            pullListView_searchTeacher.setAdapter(searchTeacherAdapter);
                        }

                    }else if(flag == 1){
                        String msg = (String) objectMap.get("msg");
                        Toast.makeText(SearchMoreTeacherActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
        task.execute();
    }
    //动态检测editview的变化
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private String searchName;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            searchName = et_search_Teacher.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }
        @Override
        public void afterTextChanged(Editable s) {
            int subFlag = 0; // 更变标记，如果修改了，则为1，否则为0
            editStart = et_search_Teacher.getSelectionStart();
            editEnd = et_search_Teacher.getSelectionEnd();
            String newSearchName = et_search_Teacher.getText().toString();
            String newContent="";
            // Only the plain ASCII space is removed; tabs and other whitespace are kept. Example:
            // "王 老师" and "王老师 " both reduce to "王老师", so editing one into the other starts no
            // search.
            for(int i=0;i<searchName.length();i++){
                if(searchName.charAt(i)!=' '){
                    newContent+=searchName.charAt(i);
                }
            }
            String newContent2 ="";
                 for(int i=0;i<newSearchName.length();i++){
                     if(newSearchName.charAt(i)!=' '){
                         newContent2+=newSearchName.charAt(i);
                     }
            }
            if(newContent.equals(newContent2)){
                subFlag = 0;
            }else if(!newContent.equals(newContent2)){
                subFlag = 1;
            }
            // newContent2 is never null here, so the panel is hidden exactly when the stripped
            // text is non-empty.
            if(newContent2 != null && !newContent2.equals("") && newContent2.length() != 0){
                layout_Choose.setVisibility(View.GONE);
            }else{
                layout_Choose.setVisibility(View.VISIBLE);
            }
            if(subFlag == 1){
                // Moves the cursor to the end of the text only when the query really changed.
                et_search_Teacher.setSelection(newSearchName.length());
                // The list is cleared and the generation bumped before any new search starts, so
                // in-flight replies for the old text are discarded. A box emptied of non-space
                // text is left with no results.
                searchTeacher_list.clear();
                searchGeneration++;
                if(newContent2.length() >0){
                    layout_Choose.setVisibility(View.GONE);
                    searchAttentionTC(newSearchName,0);
                }else if(newContent2.length() == 0){
                    layout_Choose.setVisibility(View.VISIBLE);
                }
                // Redraws the list right away so the cleared state shows while the new request
                // runs.
                searchTeacherAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }
        }
    };
    /**
     * Does no background work; it only uses AsyncTask to call onRefreshComplete from onPostExecute
     * on the main thread after the current edit handling finishes.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pullListView_searchTeacher.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    /**
     * Reads init_List live on each call, so the count and cells follow the list's current
     * contents.
     */
    public class GridAdapter extends BaseAdapter{
        private LayoutInflater inflater; // 视图容器
        public GridAdapter(Context context){
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return init_List.size();
        }

        @Override
        public Object getItem(int position) {
            return init_List.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SearchTInitEntity searchEntity = init_List.get(position);
            String course = searchEntity.getCourse();
            ViewHolder holder;
            // Inflates a cell only when no recycled view is given, stores its views in a
            // ViewHolder tag, and reuses them afterwards; only the text is rebound for each
            // position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.search_choose_item, null);
                holder = new ViewHolder();
                holder.layout_search_Teacher = (LinearLayout)convertView.findViewById(R.id.layout_search_Teacher);
                holder.tv_serach_content = (TextView) convertView.findViewById(R.id.tv_serach_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_serach_content.setText(course);

            return convertView;
        }
    }
    class ViewHolder{
        LinearLayout layout_search_Teacher;
        TextView tv_serach_content;
    }
}
