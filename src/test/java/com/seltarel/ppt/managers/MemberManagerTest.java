/*
 * MemberManager.getMember builds a Member from JSON saved under the "MEMBER" / "MEMBER_KEY"
 * preference. The first test stores a member and reads its fields back. The second test expects a
 * non-null Member both when nothing is stored and when the JSON is cut off; in the cut-off case
 * the nickname is null.
 */
package com.seltarel.ppt.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.seltarel.lib_base.utils.SPUtil;
import com.seltarel.ppt.beans.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemberManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void returnsTheStoredMember() {
        // is_vip is stored and read back as the string "1", not as a number or a boolean.
        SPUtil.save(app, "MEMBER", "MEMBER_KEY", "{\"nickname\":\"Ann\",\"is_vip\":\"1\"}");
        Member member = MemberManager.getMember(app);
        assertEquals("Ann", member.getNickname());
        assertEquals("1", member.getIs_vip());
    }

    @Test
    public void missingOrBrokenJsonGivesANewMember() {
        assertNotNull(MemberManager.getMember(app));
        // The JSON stops after the key, so parsing fails and getMember must fall back to an empty
        // Member.
        SPUtil.save(app, "MEMBER", "MEMBER_KEY", "{\"nickname\":");
        Member member = MemberManager.getMember(app);
        assertNotNull(member);
        assertNull(member.getNickname());
    }
}
