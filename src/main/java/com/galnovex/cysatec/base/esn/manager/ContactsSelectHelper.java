/*
 * Runs contact selection through ContactSelectManager and hands the picked users back through an
 * ICallback. Each start method resets the shared result list, re-registers the one reused
 * SelectWatcher under a watch id, and starts a selection tagged with a process id. Some variants
 * also dispatch SELECT_CONTACTS to open the picker screen, passing the process id as
 * "extra_selector_id". Results reach the watcher's processer, which queues a thread-pool task per
 * event; tasks with a matching process id flatten groups into selectUserList and, when hasMore is
 * false, pass a de-duplicated list to the callback. Because the watcher and list are shared, a new
 * start call re-sets the filter and processer on the same watcher.
 */
package com.galnovex.cysatec.base.esn.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnovex.cysatec.base.esn.data.ISelectGroup;
import com.galnovex.cysatec.base.esn.data.ISelectUser;
import com.galnovex.cysatec.base.esn.data.UserData;
import com.galnovex.cysatec.base.esn.dispatch.DispatchAction;
import com.galnovex.cysatec.base.esn.dispatch.DispatchManager;
import com.galnovex.cysatec.base.esn.dispatch.IJumpCallBack;
import com.galnovex.cysatec.base.esn.interfaces.ICallback;
import com.galnovex.cysatec.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.cysatec.base.esn.util.MLog;
import com.galnovex.cysatec.base.esn.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 联系人选择帮助类
 */
public class ContactsSelectHelper {

    /**
     * One watcher reused by every start call; each call overwrites its id, filter and processer
     * before registering it again.
     */
    private SelectWatcher watcher;
    /**
     * Collects flattened users from processer events; created by the first start call and cleared
     * by each later one, and filled on thread-pool threads.
     */
    private ArrayList<ISelectUser> selectUserList;

    public ContactsSelectHelper() {
        watcher = SelectWatcher.newInstance();
    }

    public void startSelectUser(final int selectSourceType,
                                List<ISelectUser> selectedUserDatas,
                                String navTitle,
                                String rightText,
                                final Activity context, final boolean forResult, boolean show_special_follow, final int requestCode, final ICallback<List<ISelectUser>> callback) {
        // Both ids come from the current time, so they usually match but can differ if the clock
        // ticks between the two calls.
        final String procId = String.valueOf(System.currentTimeMillis());
        String wather = String.valueOf(System.currentTimeMillis());
        // Model 0 is passed here and becomes 1 in the called method; the watcher is registered and
        // the selection started before the picker screen is dispatched.
        startSelectUser(selectSourceType, procId, wather, selectedUserDatas, 0, callback);
        Bundle bundle = new Bundle();
        bundle.putString("nav_title", navTitle);
        bundle.putInt("model", 1);
        bundle.putString("right_text", rightText);
        bundle.putBoolean("extra_selected_del", false);
        bundle.putString("extra_selector_id", procId);
        bundle.putBoolean("show_special_follow", show_special_follow);
        bundle.putInt("extra_select_source_type", selectSourceType);
        // The jump callback picks between startActivityForResult with requestCode, so the caller
        // gets onActivityResult, and a plain startActivity.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                if (forResult)
                    context.startActivityForResult(intent, requestCode);
                else
                    context.startActivity(intent);
            }
        });

    }

    /**
     * Single-select variant with model fixed at 65536. Unlike the multi-select variants, the
     * watcher stays registered after the final result, so it is only removed by a later start call
     * or clear().
     */
    public void startSingleSelectUser(final int selectSourceType, final String procId, final String watchId, List<ISelectUser> selectedUserDatas, final ICallback<List<ISelectUser>> callback) {
        if (selectUserList != null) {
            selectUserList.clear();
        } else {
            selectUserList = new ArrayList<ISelectUser>();
        }
        // The watcher is taken off the manager before its id, filter and processer are changed,
        // and registered again once they are set.
        ContactSelectManager.getInstance().unregist(watcher);
        watcher.setId(watchId);
        watcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String type, String id) {
                // Only events whose id equals this call's watch id pass; the type argument is
                // ignored.
                return watchId.equals(id);
            }
        });
        watcher.setProcesser(new ISelectProcesser() {
            @Override
            public void process(final ISelectUser user, final boolean hasMore, final String procresserId) {
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Events carrying another selection's process id are dropped without
                        // touching the list.
                        if (procId.equals(procresserId)) {
                            // Clearing on every event keeps just the latest choice: if user A then
                            // user B arrive, the callback gets [B]; a group is flattened into its
                            // members.
                            selectUserList.clear();
                            processUserData(user);
                            if (!hasMore) {
                                callback.onResult(getNoRepeatList());
                            }
                        }
                    }
                });
            }
        });

        ContactSelectManager.getInstance().regist(watcher);
        ContactSelectInput input = ContactSelectInput.newInput();
        input.model = 65536;
        input.selectSourceType = selectSourceType;
        // With null, the input keeps the initial selection values that newInput() gives it.
        if (selectedUserDatas != null) {
            input.initSelectDatas = selectedUserDatas;
            input.selectedDel = false;
        }
        ContactSelectManager.getInstance().startSelect(watchId, procId, input);
    }

    /**
     * Same flow as the single-select method above, with action also set on the input before the
     * selection starts.
     */
    public void startSingleSelectUser(final int selectSourceType, final String procId, final String watchId, List<ISelectUser> selectedUserDatas, String action, final ICallback<List<ISelectUser>> callback) {
        if (selectUserList != null) {
            selectUserList.clear();
        } else {
            selectUserList = new ArrayList<ISelectUser>();
        }
        ContactSelectManager.getInstance().unregist(watcher);
        watcher.setId(watchId);
        watcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String type, String id) {
                return watchId.equals(id);
            }
        });
        watcher.setProcesser(new ISelectProcesser() {
            @Override
            public void process(final ISelectUser user, final boolean hasMore, final String procresserId) {
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (procId.equals(procresserId)) {
                            selectUserList.clear();
                            processUserData(user);
                            if (!hasMore) {
                                callback.onResult(getNoRepeatList());
                            }
                        }
                    }
                });
            }
        });

        ContactSelectManager.getInstance().regist(watcher);
        ContactSelectInput input = ContactSelectInput.newInput();
        input.model = 65536;
        input.selectSourceType = selectSourceType;
        if (selectedUserDatas != null) {
            input.initSelectDatas = selectedUserDatas;
            input.selectedDel = false;
        }
        // The action is set after the initial selection data, just before startSelect.
        input.action = action;
        ContactSelectManager.getInstance().startSelect(watchId, procId, input);
    }

    /**
     * @param model 默认多选 0
     *              单选 65536
     */
    public void startSelectUser(final int selectSourceType, final String procId, final String watchId, List<ISelectUser> selectedUserDatas, int model, final ICallback<List<ISelectUser>> callback) {
        // Multi-select variant: unlike the single-select ones, events are not cleared, so users
        // pile up across events until hasMore is false.
        if (selectUserList != null) {
            selectUserList.clear();
        } else {
            selectUserList = new ArrayList<ISelectUser>();
        }
        ContactSelectManager.getInstance().unregist(watcher);
        watcher.setId(watchId);
        watcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String type, String id) {
                return watchId.equals(id);
            }
        });
        watcher.setProcesser(new ISelectProcesser() {
            @Override
            public void process(final ISelectUser user, final boolean hasMore, final String procresserId) {
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (procId.equals(procresserId)) {
                            // No clear here, so every event with this process id adds its users;
                            // duplicates are removed only when the result is built.
                            processUserData(user);
                            if (!hasMore) {
                                callback.onResult(getNoRepeatList());
                                // After the final result the watcher is unregistered, so later
                                // events for this watch id are not processed.
                                ContactSelectManager.getInstance().unregist(watcher);
                            }
                        }
                    }
                });
            }
        });

        ContactSelectManager.getInstance().regist(watcher);
        ContactSelectInput input = ContactSelectInput.newInput();
        // Model 0, the documented multi-select default, is sent to the manager as 1; any other
        // value passes through, e.g. 65536 stays 65536.
        if (model == 0) {
            model = 1;
        }
        input.model = model;
        input.selectSourceType = selectSourceType;
        if (selectedUserDatas != null) {
            input.initSelectDatas = selectedUserDatas;
            input.selectedDel = false;
        }
        ContactSelectManager.getInstance().startSelect(watchId, procId, input);
    }

    /**
     * Variant where the caller supplies the process id and a prepared input; the watch id is made
     * from the current time and the picker opens with a plain startActivity.
     */
    public void startSelectUser(Context context,
                                int select_source_type,
                                int spaceId,
                                String procId,
                                int scope,
                                ContactSelectInput input,
                                final ICallback<List<ISelectUser>> callback) {
        if (selectUserList != null) {
            selectUserList.clear();
        } else {
            selectUserList = new ArrayList<ISelectUser>();
        }
        ContactSelectManager.getInstance().unregist(watcher);
        // Generated here rather than passed in, so only this call's filter matches events sent to
        // it.
        String watchId = String.valueOf(System.currentTimeMillis());
        watcher.setId(watchId);
        watcher.setFilter(new ISelectFilter() {
            @Override
            public boolean filt(String type, String id) {
                return watchId.equals(id);
            }
        });
        watcher.setProcesser(new ISelectProcesser() {
            @Override
            public void process(final ISelectUser user, final boolean hasMore, final String procresserId) {
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (procId.equals(procresserId)) {
                            // The list is logged before and after each event to trace how it
                            // grows.
                            MLog.i("ContactsSelectHelper", "startSelectUser before processUserData, hasMore=" + hasMore + ", selectUserList=" + selectUserList.toString());
                            processUserData(user);
                            MLog.i("ContactsSelectHelper", "startSelectUser after processUserData, hasMore=" + hasMore + ", selectUserList=" + selectUserList.toString());
                            if (!hasMore) {
                                callback.onResult(getNoRepeatList());
                                ContactSelectManager.getInstance().unregist(watcher);
                            }
                        }
                    }
                });
            }
        });

        ContactSelectManager.getInstance().regist(watcher);

        // The input is passed as given; spaceId, scope and the source type go only into the
        // screen's bundle.
        ContactSelectManager.getInstance().startSelect(watchId, procId, input);

        Bundle bundle = new Bundle();
        bundle.putString("extra_selector_id", procId);
        bundle.putInt("extra_space_id", spaceId);
        bundle.putInt("extra_scope", scope);
        bundle.putInt("extra_select_source_type", select_source_type);
        // A final copy of the context for the anonymous callback.
        final Context context2 = context;
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context2.startActivity(intent);
            }
        });
    }

    /**
     * Keeps the first user for each id, in list order, skipping null users and empty ids; e.g.
     * [A(id 1), B(id 2), C(id 1), null] gives [A, B]. Ids are looked up with List.contains, so the
     * cost grows with the square of the list size.
     */
    private List<ISelectUser> getNoRepeatList() {
        List<ISelectUser> userList = new ArrayList<ISelectUser>();
        List<String> idList = new ArrayList<String>();
        for (int i = 0; i < selectUserList.size(); i++) {
            if (selectUserList.get(i) == null || TextUtils.isEmpty(selectUserList.get(i).getId())) {
                continue;
            }
            if (!idList.contains(selectUserList.get(i).getId())) {
                idList.add(selectUserList.get(i).getId());
                userList.add(selectUserList.get(i));
            }
        }
        return userList;
    }

    private void processUserData(ISelectUser user) {
        // A group is replaced by its members, recursing into nested groups; the group itself is
        // never added, and a group with a null member list adds nothing.
        if (ISelectUser.MType.GROUP.equals(user.getType())) {
            ISelectGroup group = (ISelectGroup) user;
            if (group.getUsers() != null) {
                for (ISelectUser userData : group.getUsers()) {
                    processUserData(userData);
                }
            }
        } else {
            selectUserList.add(user);
        }
    }

    /**
     * Only unregisters the watcher; the collected list is left as it is.
     */
    public void clear() {
        ContactSelectManager.getInstance().unregist(watcher);
    }

    /**
     * Returns null for a null or empty list. Otherwise non-empty ids are joined with commas; for
     * ids "a" and "b" the builder holds "a,b," before StringUtil.trim with ",".
     */
    public static String getMemberIds(List<ISelectUser> userDatas) {
        if (null == userDatas || userDatas.size() <= 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        for (ISelectUser user : userDatas) {
            if (null == user || TextUtils.isEmpty(user.getId())) {
                continue;
            }

            builder.append(user.getId());
            builder.append(",");
        }

        // If every user was skipped, an empty string goes to the trim.
        return StringUtil.trim(builder.toString(), ",");
    }


    /**
     * Returns null for a null or empty list; null entries are skipped, so an all-null list gives
     * an empty LinkedList rather than null.
     */
    public static List<ISelectUser> toSelectUsers(List<UserData> userDatas) {
        if (null == userDatas || userDatas.size() <= 0) {
            return null;
        }
        List<ISelectUser> users = new LinkedList<ISelectUser>();
        for (UserData userData : userDatas) {
            if (null == userData) {
                continue;
            }
            users.add(userData.toISelectUser());
        }
        return users;
    }
}
