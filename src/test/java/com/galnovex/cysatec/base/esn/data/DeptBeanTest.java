package com.galnovex.cysatec.base.esn.data;

import static org.junit.Assert.assertEquals;

import com.galnovex.cysatec.base.esn.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A department entry a page selected (DeptBean) turned into the app's DeptData.
 */
@RunWith(RobolectricTestRunner.class)
public class DeptBeanTest {

    @Test
    public void aSelectedMemberKeepsItsMemberId() {
        DeptBean member = GsonUtils.toObject("{\"id\":\"5\",\"name\":\"Li\",\"type\":\"1\",\"member_id\":9}", DeptBean.class);
        assertEquals(9, DeptBean.toDeptData(member).getId());
    }
}
