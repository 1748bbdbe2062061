/*
 * Runs a paged contact-picker flow over three static maps: watchers keyed by watcher id,
 * SelectionTransform input/output pairs keyed by processor id, and, for each watcher (clip) id,
 * the processor ids started under it. startSelect creates a transform with a fresh output.
 * asyncGetGroupMembers then pages through each group with requestContacts. Each page is written
 * into that transform's output, and dispatchData posts it on the main thread to every watcher
 * whose filter accepts the processor id. getContactSelectOutput hands back the output and removes
 * the transform, so it belongs after paging ends. unregist drops a watcher together with every
 * transform recorded under its id.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.galnovex.cysatec.base.esn.contants.ESNConstants;
import com.galnovex.cysatec.base.esn.contants.ESNUrlConstants;
import com.galnovex.cysatec.base.esn.data.ContactsFilterCondition;
import com.galnovex.cysatec.base.esn.data.ISelectGroup;
import com.galnovex.cysatec.base.esn.data.ISelectUser;
import com.galnovex.cysatec.base.esn.data.MGroupType;
import com.galnovex.cysatec.base.esn.data.SelectBean;
import com.galnovex.cysatec.base.esn.data.SelectGroupData;
import com.galnovex.cysatec.base.esn.interfaces.ResultCallback;
import com.galnovex.cysatec.base.esn.task.MAsyncTask;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.vo.BaseObjResBean;
import com.galnovex.cysatec.base.esn.vo.http.CallBackDataParser;
import com.galnovex.cysatec.base.esn.vo.http.NewRequestModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人选择工具类
 */
public class ContactSelectManager {
	public static final String DEF_WATCHER = "common_watcher";
	public static final String DEF_PROCRESSER = "common_procresser";
	public static final String EXTRA_PROCSS_ID = "extra_selector_id";
	public static final int MIN_BACK_NUM = 10;
	
	/**
	 * Values for the request_type parameter; getRequestContactModel picks one per SelectCategory
	 * and falls back to REQ_TYPE_4.
	 */
	private static final String REQ_TYPE_4 = "4";//部门
    private static final String REQ_TYPE_9 = "9";//个人信息
    private static final String REQ_TYPE_10 = "10";//当前空间所有人
    private static final String REQ_TYPE_11 = "11";
    private static final String REQ_TYPE_12 = "12";//外部
    
	private final String TAG = "ContactSelectManager";
	private static volatile ContactSelectManager sInstance;
	/**
	 * Keyed by watcher id; dispatchData iterates this map, and hasMoreData treats a clip id as
	 * valid only if it is a key here.
	 */
	private static Map<String, SelectWatcher> watchers = new ConcurrentHashMap<String, SelectWatcher>();										//临时存储观察者
	/**
	 * Keyed by processor id; an entry exists from startSelect until getContactSelectOutput or
	 * unregist removes it.
	 */
	private static Map<String, SelectionTransform> transforms = new ConcurrentHashMap<String, SelectionTransform>();						//临时存储剪贴板
	/**
	 * Maps a clip (watcher) id to the processor ids started under it, so unregist can drop their
	 * transforms; the lists themselves are never removed.
	 */
	private static Map<String, List<String>> allProcressers = new ConcurrentHashMap<String, List<String>>();											//管理所有剪贴板
	private Handler mHandler;
	private List<ISelectUser> selectMembers;
	private String mFilterCondition;
	/**
	 * Groups still being paged in the latest asyncGetGroupMembers call; all callbacks share it, so
	 * starting another batch resets the count for both.
	 */
	private int requestCount;//请求总数

	private ContactSelectManager() {
		// Bound to the main looper so that processors are always invoked on the UI thread,
		// whichever thread the network callback arrives on.
		mHandler = new Handler(Looper.getMainLooper());
		selectMembers = new ArrayList<ISelectUser>();
	}
	
	/**
	 * Double-checked locking; sInstance is volatile so a second thread cannot see a partly built
	 * instance.
	 */
	public static ContactSelectManager getInstance() {
		if (sInstance == null) {
			synchronized (ContactSelectManager.class) {
				if (sInstance == null) {
					sInstance = new ContactSelectManager();
				}
			}
		}

		return sInstance;
	}
	
	/**
	 * 注册监听者
	 * @param watcher
	 */
	public synchronized void regist(SelectWatcher watcher) {
		// A watcher without a filter or processor is never stored, so it can never receive data.
		if(watcher == null || watcher.getFilter() == null || watcher.getProcesser() == null) {
			return;
		}
		watchers.put(watcher.getId(), watcher);
	}
	
	/**
	 * 注销监听者
	 * @param watcher
	 */
	public synchronized void unregist(SelectWatcher watcher) {
		if(watcher == null || watcher.getFilter() == null || watcher.getProcesser() == null) {
			return;
		}
		
		// Clearing the processor makes any runnable already posted by dispatchData return without
		// calling it.
		watcher.setProcesser(null);
		watcher.setFilter(null);
		watchers.remove(watcher.getId());
		List<String> list = allProcressers.get(watcher.getId());
		if(list == null)
			return;
		
		for (String prouID : list) {
			transforms.remove(prouID);
		}
	}

	public synchronized boolean hasMoreData(String clipId, String procresserId) {
		if (TextUtils.isEmpty(procresserId)) {
			return false;
		}

		boolean hasNext = false;
		// Needs a registered watcher, at least one processor started under the clip, and a
		// transform that has not yet been taken by getContactSelectOutput.
		if (TextUtils.isEmpty(clipId)
				|| TextUtils.isEmpty(procresserId)
				|| !allProcressers.containsKey(clipId)
				|| !watchers.containsKey(clipId)
				|| !transforms.containsKey(procresserId)) {
			return hasNext;
		}
		
		SelectionTransform selectionTs = transforms.get(procresserId);
		// A fresh output starts at true; this flag is then overwritten by each page in
		// requestGroupMembers and by handleNoMore.
		hasNext = selectionTs.getSelectOutput().hasMore;

		return hasNext;
	}

	
	/**
	 * 启动选人配置
	 * @param input
	 */
	public synchronized void startSelect(ContactSelectInput input) {
		startSelect(DEF_WATCHER, DEF_PROCRESSER, input);
		input.newSelect = true;
	}
	
	/**
	 * 启动选人配置
	 * @param clipId
	 * @param procresserId
	 * @param input
	 */
	public synchronized void startSelect(String clipId, String procresserId, ContactSelectInput input) {
		// A non-default processor id already in use keeps its running transform; the default id is
		// always restarted with a new, empty output.
		if (transforms.containsKey(procresserId) && !DEF_PROCRESSER.equals(procresserId)) {
			return ;
		}
		
		SelectionTransform transform = new SelectionTransform();
		input.newSelect = true;
		transform.setSelectInput(input);
		transform.setSelectOutput(ContactSelectOutput.newOutput());
		transforms.put(procresserId, transform);
		List<String> list = allProcressers.get(clipId);
		if(list == null) {
			list = new LinkedList<String>();
			allProcressers.put(clipId, list);
		}
		
		list.add(procresserId);
	}
	
	
	
	/**
	 * 选人配置完成之后获得 User
	 * @return ContactSelectOutput
	 */
	@Deprecated
	public static synchronized ContactSelectOutput getContactSelectOutput() {
		return getContactSelectOutput(DEF_PROCRESSER);
	}

	/**
	 * 选人配置完成之后获得 User
	 * @param procresserId
	 * @return ContactSelectOutput
	 */
	public static synchronized ContactSelectOutput getContactSelectOutput(String procresserId) {
		if(TextUtils.isEmpty(procresserId)) {
			return null;
		}
		
		if(transforms.get(procresserId) == null) {
			return null;
		}
		
		// Reading the output also removes the transform, so a second call with the same id returns
		// null and getInput/getOutPut stop finding it.
		ContactSelectOutput output = transforms.get(procresserId).getSelectOutput();
		clear(procresserId);
		return output;
	}
	
	private static void clear(String procresserId) {
		transforms.remove(procresserId);
	}
	
	/**
	 * 读取阶段运行数据
	 * @param procresserId
	 * @return
	 */
	public synchronized ContactSelectInput getInput(String procresserId) {
		if(TextUtils.isEmpty(procresserId)) {
			return null;
		}
		
		SelectionTransform transform = transforms.get(procresserId);
		if(transform == null) {
			return null;
		}
		
		return transform.getSelectInput();
	}

	/**
	 * 读取阶段运行数据
	 * @param procresserId
	 * @return
	 */
	public synchronized ContactSelectOutput getOutPut(String procresserId) {
		if(TextUtils.isEmpty(procresserId)) {
			return null;
		}
		SelectionTransform transform = transforms.get(procresserId);
		if(transform == null) {
			return null;
		}
		
		return transform.getSelectOutput();
	}
	
	public void asyncGetGroupMembers(final String clipId, final String procressId, List<SelectGroupData> groupDatas) {
		SelectionTransform transform = transforms.get(procressId);
		if(transform == null) {
			return ;
		}
		// Set before the empty check, so an empty or null list leaves the counter at 0 and sends
		// nothing.
		requestCount = groupDatas == null ? 0 : groupDatas.size();//记录请求总数
		if (groupDatas == null || groupDatas.size() == 0) {
			return;
		}
		
		// Every group's first page is requested at once; each group then chains its own later
		// pages from its callback.
		for (SelectGroupData groupData : groupDatas) {
			requestGroupMembers(clipId, procressId, groupData);
		}
	}

	private void requestGroupMembers(final String clipId, final String procressId, final SelectGroupData groupData) {
		SelectGroupData.SelectCategory category = SelectGroupData.SelectCategory.SELECT_DEPT;//默认部门分类
		if (groupData.getCategory() != null) {
			category = groupData.getCategory();
		}
		
		// A group already fully read counts as finished without a request, and if it is the last
		// one, handleNoMore sends the closing empty entry.
		if(groupData.getOffset() >= groupData.getCount()) {
			requestCount--;
			if (requestCount <= 0) {
				handleNoMore(procressId, groupData);
			}
			
			return;
		}
		
		// Passing -1 leaves out the count parameter, so the page size comes from the server; the
		// offset then advances by however many users came back.
		requestContacts(clipId, groupData.getOffset(), -1, category, groupData.getId(), groupData.getSpaceId(),
				new ResultCallback<BaseObjResBean<SelectBean>>() {
					@Override
					public void onResult(int requestCode, BaseObjResBean<SelectBean> resultData) {
						// A failed or empty response ends this group for good; no retry is made.
						if(resultData == null || resultData.getData() == null) {
							requestCount--;
							if (requestCount <= 0) {
								handleNoMore(procressId, groupData);
							}
							
							return;
						}
						SelectBean bean = resultData.getData();
						List<SelectBean.UserBean> users = bean.getMemeberlist();
						// Example: count 25, offset 0, 10 users returned gives offset 10 and
						// remain 15, so the group stays open and another page follows; a next page
						// of 15 gives remain 0 and decrements requestCount.
						groupData.setOffset(groupData.getOffset() + users.size());
						int remain = groupData.getCount() - groupData.getOffset();
						if (remain <= 0 || users.size() == 0) {
							requestCount--;
						}

						boolean hasMore = false;
						// Stays true while any other group is unfinished, so watchers see false
						// only when the last group completes.
						if (requestCount > 0 || (remain > 0 && users.size() > 0)) {
							hasMore = true;
						}

						SelectionTransform selectionTs = transforms.get(procressId);
						if (selectionTs != null) {
							ContactSelectOutput outData = selectionTs.getSelectOutput();
							if (outData != null) {
								outData.user = bean;
								outData.hasMore = hasMore;
							}
						}

						dispatchData(bean, procressId, hasMore);
						
						// Stops once the group is fully read or a page comes back empty.
						if(remain > 0 && users.size() > 0) {
							requestGroupMembers(clipId, procressId, groupData);//还有剩余成员时继续请求
						}
					}
				});
	}


	/**
	 * Builds a department-type bean carrying only the group id, space id and total, so watchers
	 * still receive a final hasMore=false when the last group ends without data.
	 */
	private void handleNoMore(final String procressId, SelectGroupData groupData) {
		MLog.i(TAG, "handleNoMore, groupData.id=" + groupData.getId());
		SelectBean user = new SelectBean();
		user.setSpaceId(groupData.getSpaceId());
		user.setGroupType(MGroupType.TYPE_DEPT);
		user.setId(groupData.getId());
		user.setTotal(groupData.getCount());
		SelectionTransform selectionTs = transforms.get(procressId);
		if (selectionTs != null) {
			ContactSelectOutput outData = selectionTs.getSelectOutput();
			outData.user = user;
			outData.hasMore = false;
		}

		dispatchData(user, procressId, false);
	}
	
	
	/**
	 * The user must be non-null, and any non-USER value must be an ISelectGroup, because the log
	 * line reads its type and size.
	 */
	public void dispatchData(final ISelectUser user, final String procresserId, final boolean hasMore) {
		MLog.i(TAG, "dispatchData, procresserId=" + procresserId + ", hasMore=" + hasMore + "" +
				",  procresserId=" + procresserId + "" +
				",  userSize=" + (user.getType() == ISelectUser.MType.USER ? 1 : ((ISelectGroup)user).getSize()));

		SelectWatcher watcher = null;
		for(Map.Entry<String, SelectWatcher> entry : watchers.entrySet()) {
			watcher = entry.getValue();
			// An unready or filtered-out watcher is skipped, and delivery continues to the rest of
			// the map.
			if(watcher == null || watcher.getFilter() == null || watcher.getProcesser() == null) {
				continue;
			}

			// The filter decides, from the processor id and the watcher id, whether this watcher
			// receives the data; rejected watchers are skipped and the loop goes on.
			if(!watcher.getFilter().filt(procresserId, watcher.getId())) {
				continue;
			}
			
			MLog.i(TAG, "dispatchData, watcher.getId=" + watcher.getId() 
					+ ", watcher.getProcesser=" + watcher.getProcesser());

			final SelectWatcher w = watcher;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again at run time because unregist may clear the processor between
					// posting and running.
					if(w.getProcesser() == null) {
						return;
					}
					w.getProcesser().process(user, hasMore, procresserId);
				}
			});
		}
	}
	
	/**
	 * 批量请求
	 * @param portId
	 * @param typeId
	 * @param qzID
	 * @param callback
	 */
	public void requestContacts(String portId, int offset, int count, SelectGroupData.SelectCategory category, String typeId, int qzID, final ResultCallback<BaseObjResBean<SelectBean>> callback) {
		// With no callback no request is sent at all.
		if(callback == null) {
			return;
		}
		
		NewRequestModel requestModel = getRequestContactModel(portId, offset, count, category, typeId, qzID, false);
		final TypeToken<BaseObjResBean<SelectBean>> type = new TypeToken<BaseObjResBean<SelectBean>>() { };
		MAsyncTask.NewOnTaskListener listener = new MAsyncTask.NewOnTaskListener<BaseObjResBean<SelectBean>>() {
			@Override
			public void onPreExecute(
					MAsyncTask.TaskMessage message, ESNConstants.RequestInterface taskId) {

			}

			@Override
			public void onPostExecute(
					MAsyncTask.TaskMessage message, ESNConstants.RequestInterface taskId, BaseObjResBean<SelectBean> contactBean) {
				// The request code is always 1, and contactBean may be null, which
				// requestGroupMembers treats as the end of that group.
				callback.onResult(1, contactBean);
			}
		};
		MAsyncTask.doPost(requestModel,
				new CallBackDataParser(type.getType()), listener);
	}

	@NonNull
	private NewRequestModel getRequestContactModel(String portId, int offset, int count, SelectGroupData.SelectCategory category, String typeId, int qzID,  boolean isNeedCache) {
		// A null or unmapped category falls back to the department request type.
		String requestType = REQ_TYPE_4;
		if(category == SelectGroupData.SelectCategory.SELECT_DEPT) {//部门
			requestType = REQ_TYPE_4;
		} else if(category == SelectGroupData.SelectCategory.SELECT_PERSONAL) {//个人信息
			requestType = REQ_TYPE_9;
		} else if(category == SelectGroupData.SelectCategory.SELECT_PUBLIC) {//当前空间所有人
			requestType = REQ_TYPE_10;
		} else if(category == SelectGroupData.SelectCategory.SELECT_EXTERNAL) {
			requestType = REQ_TYPE_12;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("offset", String.valueOf(offset));
		if(count != -1) {
			params.put("count", String.valueOf(count));//条数
		}
		params.put("request_type", requestType);//分类类型
		// An empty typeId is sent as "0", and the tag is sent only for a non-empty portId, which
		// requestGroupMembers fills with the clip id.
		params.put("type_id", TextUtils.isEmpty(typeId) ? "0" : typeId);
		if(!TextUtils.isEmpty(portId)) {
			params.put("tag", portId);
		}
		// A null token is sent as the text "null" because of String.valueOf.
		params.put("access_token", String.valueOf(UserInfoManager.getInstance().getAccessToken()));
		params.put("qz_id", String.valueOf(qzID));
		//添加版本号
		params.put("appType", ESNUrlConstants.APP_TYPE);
		params.put("vercode", ESNConstants.VERCODE);
		NewRequestModel requestModel = new NewRequestModel(null, ESNConstants.RequestInterface.INVOKE_GET_USER_LIST_IN_QZ_NEW2, params, isNeedCache);
		return requestModel;
	}

	/**
	 * Selected members are kept on the singleton apart from any transform and are not
	 * synchronized; clearSelectMember empties the same list.
	 */
	public void addSelectMember(ISelectUser user) {
		this.selectMembers.add(user);
	}
	
	/**
	 * 获取已选成员
	 * @return
	 */
	public List<ISelectUser> getSelectMembers() {
		return selectMembers;
	}
	
	/**
	 * 清空已经选择的
	 */
	public void clearSelectMember() {
		selectMembers.clear();
	}
	
	/**
	 * 获取人员范围过滤条件
	 * @return
	 */
	public String getFilterCondition() {
		return mFilterCondition;
	}

	/**
	 * 设置人员选择范围过滤
	 * @param filterCondition
	 */
	public void setFilterCondition(String filterCondition) {
		this.mFilterCondition = filterCondition;
	}
	
	public boolean useFilter(String selectCondition) {
		boolean useFilter = false;
		// Empty input or JSON that parses to null means no filter; otherwise the parsed isPartData
		// flag decides.
		if(TextUtils.isEmpty(selectCondition)) {
			return useFilter;
		}
		
		ContactsFilterCondition contactsFilterCondition = (ContactsFilterCondition) GsonUtils.toObject(selectCondition, ContactsFilterCondition.class);
		if(contactsFilterCondition == null) {
			return useFilter;
		}
		
		useFilter = contactsFilterCondition.isPartData();
		return useFilter;
    }
	
	/**
	 * 剪切板
	 *
	 */
	public static class SelectionTransform {
		/**
		 * Input is what the caller passed to startSelect; output is overwritten page by page in
		 * requestGroupMembers and handleNoMore.
		 */
		private ContactSelectInput selectInput;
		private ContactSelectOutput selectOutput;

		public ContactSelectInput getSelectInput() {
			return selectInput;
		}

		public ContactSelectOutput getSelectOutput() {
			return selectOutput;
		}

		public void setSelectInput(ContactSelectInput selectInput) {
			this.selectInput = selectInput;
		}

		public void setSelectOutput(ContactSelectOutput selectOutput) {
			this.selectOutput = selectOutput;
		}
		
	}
  
  public interface OnGetMinGroupMemberListener {
    void getMinGroupMemberFinished(ISelectUser user);
  }
}
