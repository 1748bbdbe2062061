/*
 * Exercises FeedInfo's cached feed list. Entries go in with batchInsert under a feed type and a
 * data type, and status objects go through updateSrl. queryJobList reads the list back as BaseJob
 * subclasses. The tests check that status updates change counts and vote options and drop a
 * deleted entry, that Vote.clone gives the copy an option list of its own, and that a FeedLog's
 * unlike count and the user's own unlike flag survive a round trip. Entries are built from JSON
 * with GsonUtils, which also shows the field shapes the models accept, such as counts given as
 * quoted strings.
 */
package com.galnovex.cysatec.base.esn.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.galnovex.cysatec.base.esn.data.FeedData;
import com.galnovex.cysatec.base.esn.util.GsonUtils;
import com.galnovex.cysatec.base.esn.vo.BaseFeedStatus;
import com.galnovex.cysatec.base.esn.vo.BaseJob;
import com.galnovex.cysatec.base.esn.vo.FeedLog;
import com.galnovex.cysatec.base.esn.vo.FeedSrl;
import com.galnovex.cysatec.base.esn.vo.Vote;
import com.galnovex.cysatec.base.esn.vo.VoteStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cached feed list takes the server's latest status of each entry: counts of a feed, totals
 * and options of a vote (type 65), removal of a deleted entry.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedInfoTest {

    @Test
    public void statusUpdatesFromTheServerReachTheCachedFeedsAndVotes() {
        // Seconds since the epoch, the unit of the created, start_time and end_time values built
        // below.
        long now = System.currentTimeMillis() / 1000;
        // The vote started an hour ago and ends in an hour. Its counts are quoted strings here,
        // while option_num is a plain number.
        Vote vote = GsonUtils.toObject("{\"id\":501,\"fid\":501,\"type\":65,\"created\":" + (now - 60)
                + ",\"title\":\"Team lunch\",\"vote_total\":\"3\",\"isjoined\":\"0\",\"joinNum\":\"3\""
                + ",\"start_time\":\"" + (now - 3600) + "\",\"end_time\":\"" + (now + 3600) + "\""
                + ",\"optionlist\":[{\"sid\":1,\"title\":\"Noodles\",\"option_num\":2},{\"sid\":2,\"title\":\"Rice\",\"option_num\":1}]}",
                Vote.class);
        FeedData feed = GsonUtils.toObject("{\"fid\":600,\"type\":15,\"created\":" + (now - 120)
                + ",\"content\":\"Release is out\",\"lnum\":1,\"rnum\":0,\"snum\":0}", FeedData.class);
        // This entry gets a delete status below and must be missing from the query afterwards.
        FeedData removed = GsonUtils.toObject("{\"fid\":700,\"type\":15,\"created\":" + (now - 180)
                + ",\"content\":\"typo\"}", FeedData.class);
        // the list is kept under its data type, 9301; the extra id is another number
        FeedInfo.batchInsert(new ArrayList<BaseJob>(Arrays.asList(vote, feed, removed)), FeedInfo.FeedType.GROUP, 9301, 12);

        // One status per cached entry, matched by id and type: 501 is the vote, 600 the feed and
        // 700 the entry to remove.
        List<BaseFeedStatus> statuses = new ArrayList<>();
        // vote_total arrives as the number 4 but is read back as the string "4". The first
        // option's count goes from 2 to 3.
        statuses.add(GsonUtils.toObject("{\"id\":501,\"type\":65,\"delete\":0,\"vote_total\":4,\"isjoined\":\"1\",\"joinNum\":\"4\""
                + ",\"optionlist\":[{\"sid\":1,\"title\":\"Noodles\",\"option_num\":3},{\"sid\":2,\"title\":\"Rice\",\"option_num\":1}]}",
                VoteStatus.class));
        // Counts and the like flag for feed 600, read back as likeNum 5, isLike true and replyNum
        // 2.
        statuses.add(GsonUtils.toObject("{\"id\":600,\"type\":15,\"delete\":0,\"like\":5,\"hasLiked\":1,\"share\":1,\"reply\":2}", FeedSrl.class));
        // delete 1 takes entry 700 out of the cached list.
        statuses.add(GsonUtils.toObject("{\"id\":700,\"type\":15,\"delete\":1}", FeedSrl.class));
        FeedInfo.updateSrl(statuses);

        // Of the three entries inserted under 9301, only the vote and the feed remain, with the
        // vote first.
        List<BaseJob> jobs = FeedInfo.queryJobList(FeedInfo.FeedType.GROUP, 9301, Long.MAX_VALUE, 0);
        assertEquals(2, jobs.size());
        Vote cachedVote = (Vote) jobs.get(0);
        // The status carried no title, so the cached title is kept while the fields the status
        // does carry replace theirs.
        assertEquals("Team lunch", cachedVote.getTitle());
        assertEquals("4", cachedVote.getVote_total());
        assertEquals("1", cachedVote.getIsjoined());
        assertEquals(3, cachedVote.getOptionlist().get(0).getOption_num());
        assertEquals(0, cachedVote.getIsover());   // between its start and end: in progress
        FeedData cachedFeed = (FeedData) jobs.get(1);
        assertEquals(5, cachedFeed.getLikeNum());
        assertTrue(cachedFeed.isLike());
        assertEquals(2, cachedFeed.getReplyNum());
    }

    @Test
    public void aClonedVoteHasOptionsOfItsOwn() {
        Vote vote = GsonUtils.toObject("{\"title\":\"Team lunch\",\"isover\":\"1\",\"joinNum\":\"null\","
                + "\"optionlist\":[{\"sid\":1,\"title\":\"Noodles\",\"option_num\":2}]}", Vote.class);
        assertEquals(1, vote.getIsover());         // the server's status wins over the times
        // The text "null" given for joinNum is read back as "0".
        assertEquals("0", vote.getJoinNum());

        // The clone must copy the option list deeply enough that changing an option of the copy
        // leaves the original's option_num at 2.
        Vote copy = (Vote) vote.clone();
        copy.getOptionlist().get(0).setOption_num(3);

        assertNotSame(vote.getOptionlist(), copy.getOptionlist());
        assertEquals(2, vote.getOptionlist().get(0).getOption_num());
        assertEquals("Noodles", copy.getOptionlist().get(0).getTitle());
        assertEquals("Team lunch", copy.getTitle());
    }

    @Test
    public void aCachedLogKeepsTheUsersOwnUnlikeApartFromTheCount() {
        // A FeedLog of type 190 built with setters. It is stored under data type 9302, so it stays
        // apart from the 9301 list of the first test.
        FeedLog log = new FeedLog();
        log.setId(800);
        log.setType(190);
        log.setCreated(System.currentTimeMillis() / 1000);
        log.setTitle("Daily");
        log.setUnlikeNum(3);
        log.setHasUnLike(0);
        FeedInfo.batchInsert(new ArrayList<BaseJob>(Arrays.asList(log)), FeedInfo.FeedType.GROUP, 9302, 0);

        FeedLog cached = (FeedLog) FeedInfo.queryJobList(FeedInfo.FeedType.GROUP, 9302, Long.MAX_VALUE, 0).get(0);
        // The number of unlikes (3) and whether this user unliked (0) are separate fields, and
        // both must come back unchanged.
        assertEquals(3, cached.getUnlikeNum());
        assertEquals(0, cached.getHasUnLike());
    }
}
