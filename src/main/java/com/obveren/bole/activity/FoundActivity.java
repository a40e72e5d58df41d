/*
 * Shows a paged list of recommended answers filtered by a tag, with a collapsible grid of tags
 * above it for choosing the filter. onCreate takes the starting tag from the intent (falling back
 * to "0", the id of the "全部" entry) and fetches the first page through getFound, which appends
 * each page to rqa_Found_list and records the server's total in fountCount. Pull-down clears the
 * list and refetches from offset 0, while pull-up asks for the next page at the current list size.
 * initTagList1 fills tag_list from a cached "label" preference or an HTTP request. Tapping a tag
 * replaces tag_id, collapses the grid and restarts paging, so tag_id, rqa_Found_list and flag_tag
 * are shared by all of these paths.
 */
package com.obveren.bole.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.obveren.bole.R;
import com.obveren.bole.adapter.QuestionsAnswerAdapter;
import com.obveren.bole.adapter.RecommendHomeAdapter;
import com.obveren.bole.data.question.QuestionService;
import com.obveren.bole.model.RecommendAnswer;
import com.obveren.bole.model.RecommendAnswerHome;
import com.obveren.bole.utils.FontsUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.view.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现
 */

public class FoundActivity extends Activity implements View.OnClickListener {
	/**
	 * Each entry maps "id" and "tag" to strings; index 0 is always the synthetic "全部" entry with
	 * id "0", added before the server tags.
	 */
	private List<HashMap<String, Object>> tag_list = new ArrayList<HashMap<String, Object>>();
	private List<RecommendAnswer> qa_Found_list = new ArrayList<RecommendAnswer>();
	private List<RecommendAnswerHome>  rqa_Found_list = new ArrayList<RecommendAnswerHome>();
	private SharedPreferences sharedPreferences,sharedPreferencesUserId;
	private SharedPreferences sharedPreferencesUserToken;
	private String token,userid;
	/**
	 * tag_id is the filter sent with every page request and compared against late responses in
	 * getFound; tag_name is only the label passed in by the caller.
	 */
	private String tag_id,tag_name;
	@ViewInject(R.id.subject_GridView)
	private GridView subject_GridView;
	private GridViewTAdapter adapter;
	private GridViewHAdapter adapter_H;
	@ViewInject(R.id.tagNum_TextView)
	private TextView tagNum_Found_TextView;
	@ViewInject(R.id.openAllTag_Button)
	private Button openAllTag_Button;
	@ViewInject(R.id.closeAllTag_Button)
	private Button closeAllTag_Button;
	/**
	 * Index into tag_list of the tag drawn highlighted by the grid adapters; it starts at 0, the
	 * "全部" entry.
	 */
	private int flag_tag;
	private int itemWidth_flag;
	@ViewInject(R.id.tag_which_detail)
	private TextView tag_which_detail;
	@ViewInject(R.id.yixuanze)
	private TextView yixuanze;
	@ViewInject(R.id.allAnswer_Found_PullListView)
	private PullToRefreshListView allAnswer_Found_PullListView;
	private QuestionsAnswerAdapter questionsAnswerAdapter;
	private RecommendHomeAdapter recommendHomeAdapter;
	private RecommendAnswer recommendAnswer;
	/**
	 * fountCount holds the total item count last reported by the server; pull-up stops requesting
	 * pages once the list size reaches it.
	 */
	private int start,fountCount;
	@ViewInject(R.id.noNet_Loading)
	private LinearLayout noNet_Loading;
	@ViewInject(R.id.main_found_title)
	private NavigationBar main_found_title;
	private int flagTag;
	/**
	 * Intent extra that, when 9, makes opening the tag grid highlight the entry whose name matches
	 * tag_name.
	 */
	private int setting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.found);
		ViewUtils.inject(this);
		sharedPreferencesUserToken = FoundActivity.this.getSharedPreferences("token", MODE_PRIVATE);
		token = sharedPreferencesUserToken.getString("token", "");
		main_found_title.setTitleText("发现");
		main_found_title.setTitleLeftButtonVisibility(View.GONE);
		main_found_title.setTitleRightButtonVisibility(View.GONE);
		
		Intent intent = this.getIntent();
		tag_id = intent.getStringExtra("pidID");
		tag_name = intent.getStringExtra("pidName");
		setting = intent.getIntExtra("setting", 0);
		// A missing or empty extra means no filter, which uses the same id "0" as the "全部" tag.
		if(tag_id == null || tag_id.length() == 0){
			tag_id = "0";
		}
		if(tag_name != null && tag_name.length() >0 ){
			tag_which_detail.setText(tag_name);
		}
		
		
		start = 0;
		
		
		getFound(start, tag_id);
		
		recommendHomeAdapter = new RecommendHomeAdapter(this, rqa_Found_list);
		allAnswer_Found_PullListView.setAdapter(recommendHomeAdapter);
		allAnswer_Found_PullListView.setMode(PullToRefreshBase.Mode.BOTH);
		allAnswer_Found_PullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						start = 0;
						rqa_Found_list.clear();
						getFound(start, tag_id);
						recommendHomeAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						
						
						// The next page starts at the number of items already loaded, e.g. 20
						// loaded of 45 total requests offset 20; with 45 of 45 the footer labels
						// are switched to "没有更多" instead.
						int count = rqa_Found_list.size();
						if (count < fountCount) {
							getFound(count, tag_id);
						} else {
							allAnswer_Found_PullListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("没有更多");
							allAnswer_Found_PullListView.getLoadingLayoutProxy(false,true).setPullLabel("");
							allAnswer_Found_PullListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("");
							allAnswer_Found_PullListView.getLoadingLayoutProxy(false,true).setReleaseLabel("");
						}
						recommendHomeAdapter.notifyDataSetChanged();
						new FinishRefresh().execute();
					}

				
				});
		// 初始化标签
		initTagList1();
		adapter = new GridViewTAdapter();
		subject_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				flag_tag = position;
				// The chosen map's id becomes the new filter; refresh() rebinds the grid so the
				// new flag_tag highlight is drawn.
				HashMap<String, Object> item = tag_list.get(position);
				tag_id = (String) item.get("id");
				String tag = (String) item.get("tag");
				refresh();
				openAllTag_Button.setVisibility(View.VISIBLE);
				closeAllTag_Button.setVisibility(View.GONE);
				tagNum_Found_TextView.setVisibility(View.GONE);
				subject_GridView.setVisibility(View.GONE);
				tag_which_detail.setText(tag);
				// When offline, the tag and label still change but the old list stays on screen
				// until a later refresh.
				if (!NetworkHelper.isNetworkConnected(FoundActivity.this)) {
					Toast.makeText(FoundActivity.this, "请连接网络重新刷新数据", Toast.LENGTH_SHORT).show();
				} else {
					start = 0;
					rqa_Found_list.clear();
					getFound(start, tag_id);
					recommendHomeAdapter.notifyDataSetChanged();
					new FinishRefresh().execute();
				}
			}
		});

		tag_which_detail.setTypeface(FontsUtils.getTypeface(this));
		yixuanze.setTypeface(FontsUtils.getTypeface(this));
		tagNum_Found_TextView.setTypeface(FontsUtils.getTypeface(this));
	}

	@Override
	@OnClick({ R.id.openAllTag_Button, R.id.closeAllTag_Button })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.openAllTag_Button:
			openAllTag_Button.setVisibility(View.GONE);
			closeAllTag_Button.setVisibility(View.VISIBLE);
			tagNum_Found_TextView.setVisibility(View.VISIBLE);
			subject_GridView.setVisibility(View.VISIBLE);
			// Searches all tags for a name equal to the intent's tag_name; if several match the
			// last wins, and if none match flagTag keeps its earlier value.
			if(setting == 9){
				for (int i = 0; i < tag_list.size(); i++) {
					String  tagName = (String) tag_list.get(i).get("tag");
					if(tagName.equals(tag_name)){
						flagTag = i;
					}
				}
				flag_tag = flagTag;
				refresh();
			}
			break;
		case R.id.closeAllTag_Button:
			openAllTag_Button.setVisibility(View.VISIBLE);
			closeAllTag_Button.setVisibility(View.GONE);
			tagNum_Found_TextView.setVisibility(View.GONE);
			subject_GridView.setVisibility(View.GONE);
			break;
		}
	}

	class ViewHolderH {
		TextView tagHText;
	}

	class ViewHolderT {
		TextView tagTText;
		LinearLayout subjectTag;
	}


	/**
	 * Runs an empty background step so that onRefreshComplete is called from a later UI-thread
	 * callback, after the refresh listener has returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			allAnswer_Found_PullListView.onRefreshComplete();

			super.onPostExecute(result);
		}

	}

	/**
	 * start and tag_id are captured with each request, so the response can be checked against the
	 * list and filter as they are when it arrives.
	 */
	public void getFound(final int start ,final String tag_id) {

		final QuestionService questionService = new QuestionService();
		AsyncTask task = new AsyncTask() {
			int count;
			@Override
			protected Object doInBackground(Object... params) {
				return questionService.getFound(start,tag_id);
			}

			@Override
			protected void onPostExecute(Object result) {
				Map<String, Object> objectMap = (Map<String, Object>) result;
				// The connectivity check comes first, so a response arriving while offline is
				// ignored and the no-network view is shown.
				if (NetworkHelper.isNetworkConnected(FoundActivity.this)) {
					if (result == null) {
						Toast.makeText(FoundActivity.this,
								"网络出错，请刷新重试",
								Toast.LENGTH_SHORT).show();
						noNet_Loading.setVisibility(View.VISIBLE);
					} else {
						String msg = (String) objectMap.get("msg");
						// A non-empty "msg" in the result is treated as a server error: it is
						// shown as a toast and no items are added.
						if (msg != null && msg.length() != 0 && !msg.equals("")) {
							Toast.makeText(FoundActivity.this, msg, Toast.LENGTH_SHORT).show();
						} else {
							noNet_Loading.setVisibility(View.GONE);
							List<RecommendAnswerHome> list_f = (List<RecommendAnswerHome>) objectMap.get("list_f");
							if (list_f == null) {
								Toast.makeText(FoundActivity.this, "没有发现",
										Toast.LENGTH_SHORT).show();
							} else {
								// A page whose tag or offset no longer matches the current list is dropped.
								if (start != rqa_Found_list.size() || !tag_id.equals(FoundActivity.this.tag_id)) {
									return;
								}
								rqa_Found_list.addAll(list_f);
								// The first page rebinds a fresh adapter; later pages notify the
								// existing adapter over the same list.
								if (start == 0) {
									recommendHomeAdapter = new RecommendHomeAdapter(FoundActivity.this,rqa_Found_list);
									allAnswer_Found_PullListView.setAdapter(recommendHomeAdapter);
								} else {
									recommendHomeAdapter.notifyDataSetChanged();
								}

								// "count" is the total across all pages, used by pull-up to decide
								// whether another page exists.
								count = (Integer) objectMap.get("count");
								fountCount = count;

							}
						}
					}
				} else {
					noNet_Loading.setVisibility(View.VISIBLE);
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Loads the tag list once; the cached "label" string is used as a JSON array when present,
	 * otherwise the tags are requested over HTTP and read from the response's "data" array.
	 */
	public void initTagList1(){
		
		AsyncTask task = new AsyncTask(){

			private JSONArray jsonArray;
			private String msg;

			@Override
			protected Object doInBackground(Object... params) {
				// 加载标签
				SharedPreferences sp = FoundActivity.this.getSharedPreferences("label", Context.MODE_PRIVATE);
				String labels=sp.getString("label", "");
				if(labels!=null&&!"".equalsIgnoreCase(labels)){
					// A cached list clears msg so onPostExecute goes straight to building tags; if
					// the cached JSON fails to parse, jsonArray stays null and no tags are added.
					msg="";
					try {
						jsonArray=new JSONArray(labels);
						LogUtils.e("从本地缓存中获取标签");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					try {
						HttpClient httpClient = new DefaultHttpClient();
						HttpGet httpGet = new HttpGet("http://api.questions.example/app/problem/tag");
						HttpResponse httpResponse = httpClient.execute(httpGet);
						String result = EntityUtils.toString(httpResponse.getEntity(), "utf_8");
						JSONObject jsonObject = new JSONObject(result);
						msg =jsonObject.optString("msg");
						jsonArray = jsonObject.optJSONArray("data");
					} 	catch (Exception e) {
						e.printStackTrace();
						// Any network or parse failure leaves this text in msg, which
						// onPostExecute shows as a toast.
						msg = "网络出错，请刷新重试";
					}
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Cached tags are shown even without a connection; without a cache and offline
				// nothing happens.
				if (NetworkHelper.isNetworkConnected(FoundActivity.this) || jsonArray != null) {
					if (msg != null && msg.length() != 0 && !msg.equals("")) {
					Toast.makeText(FoundActivity.this, msg,Toast.LENGTH_SHORT).show();
				} else {

					if (jsonArray != null) {
						// The "全部" entry with id "0" is prepended so selecting it sends the same
						// unfiltered id used when the intent supplies none.
						HashMap<String, Object> map1 = new HashMap<String, Object>();
						map1.put("id", "0");
						map1.put("tag", "全部");
						tag_list.add(map1);
						for (int i = 0; i < jsonArray.length(); i++) {
							HashMap<String, Object> item = new HashMap<String, Object>();
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							String id = jsonObject.optString("id");
							String tag = jsonObject.optString("tag");
							item.put("id", id);
							item.put("tag", tag);
							tag_list.add(item);
						}
						subject_GridView.setAdapter(adapter);
						// The count includes "全部", e.g. 12 tags from the server gives "共13个标签".
						tagNum_Found_TextView.setText("共"+tag_list.size()+"个标签");
					}
				}
			}
				
				
				
			}
			
		};
		task.execute();
		
	}
	public class GridViewTAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tag_list.size();
		}

		@Override
		public Object getItem(int position) {
			return tag_list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		/**
		 * Rows are recycled through a ViewHolderT stored as the view tag; the font is set once at
		 * inflation, while text and color are reapplied on every bind.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HashMap<String, Object> item = tag_list.get(position);
			String id = (String) item.get("id");
			String tag = (String) item.get("tag");
			ViewHolderT holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.qa_tag_t_item, parent, false);
				holder = new ViewHolderT();
				holder.tagTText = (TextView) convertView.findViewById(R.id.tagTText);
				holder.subjectTag = (LinearLayout) convertView.findViewById(R.id.subjectTag);
				holder.tagTText.setTypeface(FontsUtils.getTypeface(FoundActivity.this));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderT) convertView.getTag();
			}
			holder.tagTText.setText(tag);
			// Only the row at flag_tag gets the highlight text color; both branches set the same
			// background drawable.
			if (flag_tag == position) {
				holder.tagTText.setTextColor(0xFFE13D39);
				holder.subjectTag.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tagtnoaml));
			} else {
				holder.tagTText.setTextColor(0xFF333333);
				holder.subjectTag.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.tagtnoaml));
			}
			return convertView;
		}
	}

	public void setGridView() {
		int size = tag_list.size();
		int length = 80;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Width grows by 84 dp per tag, e.g. 10 tags at density 2.0 gives 10 * 84 * 2 = 1680 px,
		// with each item 160 px.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		itemWidth_flag = itemWidth;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
	}

	/**
	 * Binds a new adapter rather than notifying the old one, so every visible row is rebuilt with
	 * the current flag_tag.
	 */
	public void refresh() {
		GridViewTAdapter adapter = new GridViewTAdapter();
		subject_GridView.setAdapter(adapter);
	}

	public class GridViewHAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tag_list.size();
		}

		@Override
		public Object getItem(int position) {
			return tag_list.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HashMap<String, Object> item = tag_list.get(position);
			String id = (String) item.get("id");
			String tag = (String) item.get("tag");
			ViewHolderH holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.qa_tag_h_item, parent, false);
				holder = new ViewHolderH();
				holder.tagHText = (TextView) convertView.findViewById(R.id.tagHText);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderH) convertView.getTag();
			}
			holder.tagHText.setText(tag);
			if (flag_tag == position) {
				holder.tagHText.setTextColor(0xFFC0221B);
			} else {
				holder.tagHText.setTextColor(0xFF333333);
			}
			return convertView;
		}
	}
}
