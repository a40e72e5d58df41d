/*
 * Keeps a background service that registers the device for push messages and resends locally
 * stored posts and answers whose upload failed. onStartCommand starts two one-shot threads, each
 * of which only creates a Timer that fires every 60 seconds after a 1-second delay. The push timer
 * posts the push client id with the saved token. The send timer refreshes the device IP, then
 * takes only the first stored state row and the first stored answer row, and hands each to an
 * AsyncTask whose callback deletes that row when the server returns flag 0. The volatile
 * stateSending and answerSending flags keep at most one upload of each kind in flight across
 * ticks.
 */
package com.obveren.bole.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.obveren.bole.app.MainApplication;
import com.obveren.bole.data.state.StateService;
import com.obveren.bole.data.transmit.TransmitService;
import com.obveren.bole.model.version4entity.AnswerProblemEntity;
import com.obveren.bole.model.version4entity.ProblemDetailEntity;
import com.obveren.bole.model.versions3entity.CreateStateNoPicture;
import com.obveren.bole.model.versions3entity.CreateStateWithPicture;
import com.obveren.bole.model.versions3entity.QuestionAnswerEntity;
import com.obveren.bole.utils.GetPhoneIP;
import com.obveren.bole.utils.GetuiUtils;
import com.obveren.bole.utils.HttpCommonUtils;
import com.obveren.bole.utils.NetworkHelper;
import com.obveren.bole.utils.pictureutils.Bimp;
import com.obveren.bole.utils.pictureutils.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyPushService extends Service{

	private SharedPreferences sharedPreferencesFailNum;
	
	private PushThread pushThread = null;
	private SendThread sendThread=null;
	/**
	 * Shared database handle from the application; the stored QuestionAnswerEntity and
	 * ProblemDetailEntity rows act as the retry queues.
	 */
	private DbUtils dbUtils=MainApplication.dbUtils;
	private NetworkHelper networkHelper;
	/**
	 * Local IP sent with each state upload; set in onStartCommand and refreshed on every send
	 * tick, and left unchanged when neither Wi-Fi nor mobile data is active.
	 */
	private String create_ip;
	/**
	 * Snapshot of the state rows read on the latest tick; the upload methods copy this reference
	 * so their callback deletes the row that was actually sent.
	 */
	private List<QuestionAnswerEntity> list_fail=new ArrayList<QuestionAnswerEntity>();
	private List<ProblemDetailEntity> list_answer_fail=new ArrayList<ProblemDetailEntity>();
	/**
	 * Volatile because the timers are assigned on the worker threads but cancelled in onDestroy on
	 * the main thread.
	 */
	private volatile Timer pushTimer;
	private volatile Timer sendTimer;
	/**
	 * Set on the timer thread when an upload starts and cleared in onPostExecute on the main
	 * thread, so a slow upload is not started twice by the next tick.
	 */
	private volatile boolean stateSending=false;
	private volatile boolean answerSending=false;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks; an AsyncTask already running still finishes and calls
		// back.
		if (pushTimer != null) {
			pushTimer.cancel();
		}
		if (sendTimer != null) {
			sendTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Runs on every start command; the push SDK is initialised and switched on before the push
		// timer first reads the client id.
		GetuiUtils.initPushSDK(this);
		if (!GetuiUtils.isPushTurnedOn(this)) {
			GetuiUtils.turnOnPush(this);
		}
		
		// The null checks keep repeated start commands from creating more threads and timers while
		// the service instance lives.
		if (pushThread == null) {
			pushThread = new PushThread();
			pushThread.start();
			LogUtils.e("个推服务器已经启动");
		}
		
		// The first IP lookup happens here so a state upload on the first tick has a value; with
		// no network only a toast is shown.
		networkHelper=new NetworkHelper();
		if (networkHelper.isWIFIEnabled(this)) {
			create_ip=new GetPhoneIP().getLocalIpAddressWIFI(this);
		}else if(networkHelper.isMobileNetwork(this)){
			create_ip=new GetPhoneIP().getLocalIpAddressGPRS();
		}else {
			Toast.makeText(this, "无网络连接", Toast.LENGTH_SHORT).show();
		}
		
		
		if (sendThread == null) {
			sendThread = new SendThread();
			sendThread.start();
		}
				
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * The thread ends right after scheduling; the Timer's own thread then runs the task every
	 * 60000 ms, starting after 1000 ms.
	 */
	class PushThread extends Thread {
		@Override
		public void run() {
			Timer timer = new Timer();
			pushTimer = timer;
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Ticks without a connection are skipped, not queued, so registration is
					// retried a minute later.
					if (NetworkHelper.isNetworkConnected(MyPushService.this)) {

						sendPost();
					}
				}
			}, 1000, 60000);
		}
	}
	 
	
	/**
	 * Registers this device's push client id with the server under the stored login token. The
	 * token defaults to an empty string when none is saved, type is fixed at 1 and device_token is
	 * sent empty. The result of the HTTP call is not checked, and the method returns true in every
	 * case.
	 */
	private boolean sendPost() {
		String cliendId = GetuiUtils.getClientid(getApplicationContext());
		LogUtils.e("获取到的client_id为：" + cliendId);

		// MODE_MULTI_PROCESS lets the service read a token written by another process of the app.
		SharedPreferences sharedPreferences = this.getSharedPreferences("token",
				MODE_MULTI_PROCESS);
		String token = sharedPreferences.getString("token", "");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		LogUtils.e("token的值为：" + token);
		params.put("type", 1);
		params.put("cid", cliendId);
		params.put("device_token", "");
		HttpCommonUtils.httpPost("https://api.service.example/app/push/push", params);
		return true;
	}
	
	/**
	 * Same one-shot pattern as PushThread; each tick updates create_ip, then tries one state row
	 * and one answer row in that order.
	 */
	class SendThread extends Thread{
		@Override
		public void run(){
			Timer timer=new Timer();
			sendTimer=timer;
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (NetworkHelper.isNetworkConnected(MyPushService.this)) {
						networkHelper=new NetworkHelper();
						if (networkHelper.isWIFIEnabled(MyPushService.this)) {
							create_ip=new GetPhoneIP().getLocalIpAddressWIFI(MyPushService.this);
						}else if(networkHelper.isMobileNetwork(MyPushService.this)){
							create_ip=new GetPhoneIP().getLocalIpAddressGPRS();
						}
						sendFailedState();
						sendFailedAnswer();
					}
				}
			}, 1000, 60000);
		}
	}
	
	/**
	 * Reads every stored answer row but handles only the first, so rows are sent oldest-first, one
	 * per tick, provided findAll returns them in insertion order. A row is skipped while its
	 * sendType is 1 or another answer upload is running. If findAll throws, answerList stays null
	 * and the tick does nothing.
	 */
	private void sendFailedAnswer(){
		List<ProblemDetailEntity> answerList = null;
		try {
			answerList = dbUtils.findAll(ProblemDetailEntity.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		Log.d("aa", "answerList:"+answerList);
		
		// Overwritten on each tick; the callback relies on the copy taken when its upload started,
		// not on this field.
		list_answer_fail=answerList;
		
		if (answerList != null && answerList.size() != 0) {
			
			ProblemDetailEntity detailEntity=answerList.get(0);
			Log.d("aa", "sendType:"+detailEntity.getSendType());
			if (detailEntity.getSendType()!=1 && !answerSending) {
				
				detailEntity.setSendType(1);
				answerSending=true;
				
				String picurls=detailEntity.getImagePath();
				
				int sub;
				// sub selects the request: 0 for text only, 1 when the row has any image path. The
				// inner ternary can only yield 1, since empty paths are caught first.
				if (picurls == null || picurls.length() == 0) {
					sub=0;//只发送字符
				}else {
					sub=picurls.length()==0?0:1;
				}
				Log.d("aa", "sub-问题:"+"1有图，0无图："+sub);
				
				String token=detailEntity.getToken();
				String body=detailEntity.getBody();
				String feeds_id=detailEntity.getFeeds_id();
				String userId=detailEntity.getUserid_put();
				String is_forward=detailEntity.getIs_forward();
				String cache_id=detailEntity.getCache_id();
				
				List<ImageItem> imageLocalList=new ArrayList<ImageItem>();
				// Paths are stored comma-separated; "a.jpg,b.jpg" gives two ImageItems. A file
				// that fails to load still gives an item, with a null bitmap and its path.
				if (picurls != null) {
					String[] picsurlArray = picurls.split(",");
					for (int i = 0; i < picsurlArray.length; i++) {
						String tiny=picsurlArray[i];
						Bitmap out = null;
						try {
							out =Bimp.revitionImageSize(tiny);
						} catch (IOException e) {
							e.printStackTrace();
						}
						ImageItem takePhoto=new ImageItem();
						takePhoto.setBitmap(out);
						takePhoto.setImagePath(tiny);
						imageLocalList.add(takePhoto);
					}
				}
				
				// Both branches copy the same fields; only the image list differs, null in the
				// text-only case.
				if (sub == 0) {
					AnswerProblemEntity pProblemEntity=new AnswerProblemEntity();
					pProblemEntity.setToken(token);
					pProblemEntity.setBody(body);
					pProblemEntity.setFeeds_id(feeds_id);
					pProblemEntity.setUserid(userId);
					pProblemEntity.setImage(null);
					pProblemEntity.setIs_forward(is_forward);
					pProblemEntity.setCache_id(cache_id);
					
					createRelyProblemNoPicture(pProblemEntity);
					
				}else if (sub == 1) {
					AnswerProblemEntity pProblemEntity=new AnswerProblemEntity();
					pProblemEntity.setToken(token);
					pProblemEntity.setBody(body);
					pProblemEntity.setFeeds_id(feeds_id);
					pProblemEntity.setUserid(userId);
					pProblemEntity.setImage(imageLocalList);
					pProblemEntity.setIs_forward(is_forward);
					pProblemEntity.setCache_id(cache_id);
					createRelyProblemWithPicture(pProblemEntity);
				}
			}
			
		}
	}
	
	/**
	 * Uploads a text-only answer off the main thread and removes the sent row only when the server
	 * reports success.
	 */
	public void createRelyProblemNoPicture(final AnswerProblemEntity answerProblemEntity){
		// Captured now because list_answer_fail may be replaced by a later tick before the reply
		// arrives; get(0) is the row that sendFailedAnswer chose.
		final List<ProblemDetailEntity> sentList=list_answer_fail;
		final TransmitService transmitService=new TransmitService();
		AsyncTask<Void, Void, Object> asyncTask=new AsyncTask<Void, Void, Object>() {
			
			@Override
			protected Object doInBackground(Void... params) {
				return transmitService.sendAnswer(answerProblemEntity);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Cleared before any checks, so a null result or lost connection still lets the
				// next tick retry.
				answerSending=false;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) result;
				if (NetworkHelper.isNetworkConnected(MyPushService.this) && result != null) {
					int flag = (Integer) map.get("flag");
					try {
						// A refused row stays stored as it is and is sent again on a later tick.
						if (flag == 0) {
							dbUtils.delete(sentList.get(0));
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		asyncTask.execute();
	}
	
	/**
	 * Same flow as the text-only answer upload but calls the picture endpoint with the decoded
	 * images.
	 */
	public void createRelyProblemWithPicture(final AnswerProblemEntity answerProblemEntity){
		final List<ProblemDetailEntity> sentList=list_answer_fail;
		final TransmitService transmitService=new TransmitService();
		AsyncTask<Void, Void, Object> asyncTask=new AsyncTask<Void, Void, Object>() {
			
			@Override
			protected Object doInBackground(Void... params) {
				
				return transmitService.sendAnswerWithPicture(answerProblemEntity);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				answerSending=false;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) result;
				if (NetworkHelper.isNetworkConnected(MyPushService.this) && result != null) {
					int flag = (Integer) map.get("flag");
					try {
						// A refused row stays stored as it is and is sent again on a later tick.
						if (flag == 0) {
							dbUtils.delete(sentList.get(0));
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		asyncTask.execute();
	}
	
	/**
	 * Mirrors sendFailedAnswer for stored posts: only the first row is tried per tick, and only
	 * when its sendType is not 1 and no state upload is running.
	 */
	private void sendFailedState(){
		List<QuestionAnswerEntity> listState = null;
		try {
			listState = dbUtils.findAll(QuestionAnswerEntity.class);
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		Log.d("aa", "listState:"+listState);
		
		list_fail=listState;
		
		if (listState != null && listState.size() != 0) {

			QuestionAnswerEntity entity=listState.get(0);
			Log.d("aa", "sendType:"+entity.getSendType());
			if (entity.getSendType()!=1 && !stateSending) {
				
				entity.setSendType(1);
				stateSending=true;
				
				String picurls=entity.getImagePath();
				
				int sub;
				if (picurls == null || picurls.length() == 0) {
					sub=0;//只发送字符
				}else {
					sub=picurls.length()==0?0:1;
				}
				Log.d("aa", "sub:"+sub);
				
				String token=entity.getToken();
				String feeds_body=entity.getBody();
				String cache_id=entity.getCache_id();
				
				String tailS=entity.getTailIdS();
				// Tail ids are stored as one comma-separated string; "4,7" gives the list
				// ["4","7"], while null or empty gives an empty list.
				List<String> tail=new ArrayList<String>();
				Log.d("aa", "tailS:"+tailS);
				if (tailS!=null && !tailS.equals("")) {
					String[] ids = tailS.split(",");
					for (int i = 0; i < ids.length; i++) {
						String tiny=ids[i];
						tail.add(tiny);
					}
				}
						
				Log.d("aa", "tail:"+tail);
				
				List<ImageItem> imageViewList=new ArrayList<ImageItem>();
				if (picurls != null) {
					String[] picsurlArray = picurls.split(",");
					for (int i = 0; i < picsurlArray.length; i++) {
						String tiny=picsurlArray[i];
						Log.d("aa", "tiny_2:"+tiny);
						Bitmap out = null;
						try {
							out =Bimp.revitionImageSize(tiny);
						} catch (IOException e) {
							e.printStackTrace();
						}
						ImageItem takePhoto=new ImageItem();
						takePhoto.setBitmap(out);
						takePhoto.setImagePath(tiny);
						imageViewList.add(takePhoto);
					}
				}
				// The stored type string later picks the endpoint; "3" and "1" are the only values
				// handled by the upload methods.
				String type=entity.getType();
				Log.d("aa", "数据类型："+type);
				if (sub == 0) {
					//发布的状态问题
					CreateStateNoPicture createStateNoPicture=new CreateStateNoPicture();
					createStateNoPicture.setToken(token);
					createStateNoPicture.setBody(feeds_body);
					createStateNoPicture.setType(type);
					// Device is always "1" and submit mirrors sub: 0 here, 1 in the picture
					// branch.
					createStateNoPicture.setDevice("1");
					createStateNoPicture.setSubmit(0);
					// Uses whatever create_ip the send tick last stored, possibly from an earlier
					// network.
					createStateNoPicture.setCreate_ip(create_ip);
					createStateNoPicture.setTail(tail);
					createStateNoPicture.setCache_id(cache_id);
					
					createNoPictureState(createStateNoPicture);
					
				}else if (sub == 1) {
					CreateStateWithPicture createStateWithPicture=new CreateStateWithPicture();
					createStateWithPicture.setToken(token);
					createStateWithPicture.setBody(feeds_body);
					createStateWithPicture.setType(type);
					createStateWithPicture.setDevice("1");
					createStateWithPicture.setSubmit(1);
					createStateWithPicture.setCreate_ip(create_ip);
					createStateWithPicture.setTail(tail);
					createStateWithPicture.setImageViewList(imageViewList);
					createStateWithPicture.setCache_id(cache_id);
					
					createWithPictureState(createStateWithPicture);
				}
	
			}
			
		}
	}
	
	/**
	 * Chooses the endpoint by type: "3" posts a new state with pictures through StateService, "1"
	 * sends a problem through TransmitService. Any other type leaves the result null, so the
	 * callback only clears stateSending and the row is kept.
	 */
	public void createWithPictureState(final CreateStateWithPicture createStateWithPicture){
		// Captured at call time so the delete targets the row read on the tick that started this
		// upload.
		final List<QuestionAnswerEntity> sentList=list_fail;
		final StateService stateService=new StateService();
		final TransmitService transmitService=new TransmitService();
		AsyncTask<Void, Void, Object> asyncTask = new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				Object result = null;
				if (createStateWithPicture.getType().equals("3")) {
					
					result=stateService.createNewStateWithPicture(createStateWithPicture);
				}else if (createStateWithPicture.getType().equals("1")) {
					result=transmitService.sendProblemWithP(createStateWithPicture);
				}
	
				return result;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// Cleared first so every outcome, including a null result, frees the next tick to
				// try again.
				stateSending=false;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) result;
				if (NetworkHelper.isNetworkConnected(MyPushService.this) && result != null) {
					int flag = (Integer) map.get("flag");
					try {
						// A refused row stays stored as it is and is sent again on a later tick.
						if (flag == 0) {
							dbUtils.delete(sentList.get(0));
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		asyncTask.execute();
	}
	
	/**
	 * Text-only version of createWithPictureState, with the same type rule and delete-on-flag-0
	 * callback.
	 */
	public void createNoPictureState(final CreateStateNoPicture createStateNoPicture){
		final List<QuestionAnswerEntity> sentList=list_fail;
		final StateService stateService=new StateService();
		final TransmitService transmitService=new TransmitService();
		AsyncTask<Void, Void, Object> asyncTask=new AsyncTask<Void, Void, Object>() {
			
			@Override
			protected Object doInBackground(Void... params) {
				Object result = null;
				if (createStateNoPicture.getType().equals("3")) {
					
					result=stateService.createNewState(createStateNoPicture);
				}else if (createStateNoPicture.getType().equals("1")) {
					result=transmitService.sendProblemNoP(createStateNoPicture);
				}
				return result;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// As in the other callbacks, the in-flight flag is reset before the result is
				// inspected.
				stateSending=false;
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) result;
				if (NetworkHelper.isNetworkConnected(MyPushService.this) && result != null) {
					int flag = (Integer) map.get("flag");
					try {
						// A refused row stays stored as it is and is sent again on a later tick.
						if (flag == 0) {
							dbUtils.delete(sentList.get(0));
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		asyncTask.execute();
	}
	
}
