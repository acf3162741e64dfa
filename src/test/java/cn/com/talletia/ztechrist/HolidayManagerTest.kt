/*
 * Robolectric tests of how HolidayManager hands topic data to its listener and how TopicRepository
 * reads the campaign file. The first test installs a DataListener that parses each string it
 * receives into a JSONObject. It then dispatches topics with less and less data and checks the
 * reshaping: serviceId and serviceType sit at the top, openParam moves under src_param, and
 * share_param nests inside it with offline turned into a boolean. The second test writes a file
 * into the manager's holidayDir and reads it back by employee id.
 */
package cn.com.talletia.ztechrist

import cn.com.talletia.ztechrist.listener.DataListener
import cn.com.talletia.ztechrist.data.HolidayManager
import cn.com.talletia.ztechrist.data.TopicRepository
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HolidayManagerTest {

    /**
     * A getter rather than a stored value, so every use calls getInstance again instead of holding
     * one instance across tearDown's release().
     */
    private val manager get() = HolidayManager.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = manager.release()

    @Test
    fun dispatchHandsTheTopicDataOnAsJson() {
        val received = mutableListOf<JSONObject>()
        manager.dispatch(topics("""[{"id":"t0"}]""")[0]) // nobody listening: nothing happens
        // Every dispatch from here on is expected to reach the listener once; the final size check
        // of 5 counts only these, so the dispatch above added nothing.
        manager.dataListener = DataListener { received.add(JSONObject(it)) }

        manager.dispatch(topics("""[{"id":"t1","data":{"activityCode":"xmas","serviceId":"s1","serviceType":2,
            "redPointUrl":"https://h5.example.com/dot","openParam":{"link":"L","link_mobile":"LM","msg_type":"h5",
            "service_id":"S","share_param":{"appId":"a1","appName":"App","offline":1}}}}]""")[0])
        // openParam's keys come out under src_param: link_mobile, msg_type and the nested
        // share_param are kept, and offline 1 reads as true.
        val full = received.last()
        assertEquals("s1", full.getString("serviceId"))
        assertEquals(2, full.getInt("serviceType"))
        val src = full.getJSONObject("src_param")
        assertEquals("LM", src.getString("link_mobile"))
        assertEquals("h5", src.getString("msg_type"))
        assertEquals("a1", src.getJSONObject("share_param").getString("appId"))
        assertTrue(src.getJSONObject("share_param").getBoolean("offline"))

        // offline is only the flag 1
        manager.dispatch(topics("""[{"data":{"openParam":{"share_param":{"offline":2}}}}]""")[0])
        assertFalse(received.last().getJSONObject("src_param").getJSONObject("share_param").getBoolean("offline"))
        // open params without share params still carry empty ones
        manager.dispatch(topics("""[{"data":{"openParam":{"link":"L"}}}]""")[0])
        assertFalse(received.last().getJSONObject("src_param").getJSONObject("share_param").getBoolean("offline"))
        // no open params: empty src_param; no data at all: nothing but the service type
        manager.dispatch(topics("""[{"data":{"serviceId":"s2"}}]""")[0])
        assertEquals(0, received.last().getJSONObject("src_param").length())
        manager.dispatch(topics("""[{"id":"t2"}]""")[0])
        // A topic with no data at all still yields serviceType, at 0, and nothing else.
        assertEquals("{\"serviceType\":0}", received.last().toString())
        assertEquals(5, received.size)
    }

    @Test
    fun topicsComeFromTheEmployeesCampaignFile() {
        val dir = File(manager.holidayDir).apply { mkdirs() }
        // The file name is the employee id followed by christholiday.json; getTopics("E100") finds
        // it, while E200 has no such file and gets null.
        File(dir, "E100christholiday.json").writeText("""[{"id":"t1","urlType":1},
            {"id":"t2","urlType":2,"url":"https://h5.example.com/c"}]""")

        val topics = TopicRepository.getInstance().getTopics("E100")
        assertEquals(listOf("t1", "t2"), topics.map { it.id })
        // t2 has urlType 2, which isUrlTypeTwo reports as true.
        assertTrue(topics[1].isUrlTypeTwo)
        assertNull(TopicRepository.getInstance().getTopics("E200"))
    }
}
