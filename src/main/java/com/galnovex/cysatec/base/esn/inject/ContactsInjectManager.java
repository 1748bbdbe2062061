/*
 * Singleton that forwards contact lookups by id to an Injection supplied once through init and
 * returns its list of ContactsMember. Before init, or when init received null, both queryById
 * overloads return null, so callers must handle a null list.
 */
package com.galnovex.cysatec.base.esn.inject;

import com.galnovex.cysatec.base.esn.data.ContactsMember;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 * @desc 通讯录提供
 */

public class ContactsInjectManager {
  private static ContactsInjectManager sInstance;

  private ContactsInjectManager() {
  }

  public static ContactsInjectManager getInstance() {
    if (sInstance != null) {
      return sInstance;
    }

    synchronized (ContactsInjectManager.class) {
      if (sInstance != null) {
        return sInstance;
      }

      sInstance = new ContactsInjectManager();
      return sInstance;
    }
  }

  private final AtomicBoolean mHadInit = new AtomicBoolean(false);
  private Injection mInjection;

  public void init(Injection injection) {
    // Only the first init is kept, and the flag stays set even if that call passed null.
    if (!mHadInit.compareAndSet(false, true)) {
      return;
    }

    mInjection = injection;
  }

  public List<ContactsMember> queryById(String employeeIds) {
    if (mInjection == null) {
      return null;
    }

    return mInjection.queryById(employeeIds);
  }

  /**
   * Same lookup as the single-argument form, but userIdsType is passed through unchanged for the
   * injection to interpret.
   */
  public List<ContactsMember> queryById(String userIds, int userIdsType) {
    if (mInjection == null) {
      return null;
    }

    return mInjection.queryById(userIds, userIdsType);
  }

  public interface Injection {
    List<ContactsMember> queryById(String employeeIds);

    List<ContactsMember> queryById(String userIds, int userIdsType);
  }
}
