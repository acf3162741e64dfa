/*
 * Checks the shared database that the calendar's start sets up: how an account row is stored, and
 * how a raw builder query reads back. The Before step starts the providers and asks the calendar
 * for its database manager. Each test then reaches the data through CacheManager2's account DAO.
 * rawColumn bypasses the DAO and reads one column with plain SQL from the registry's shared
 * helper. A test can therefore compare what the DAO returns with what the table really holds.
 */
package cn.com.talletia.lib.zm

import cn.com.talletia.lib.zm.core.CacheManager2
import cn.com.talletia.lib.zm.core.DbManagerRegistry
import cn.com.talletia.lib.zm.module.account.entity.data.T_ZM_EMailAccount
import cn.com.talletia.uac.startProviders
import cn.com.talletia.zmail.lib.calendar.ui.CalendarAppInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The mail core's shared database: made from the calendar's database config, kept on Android's SQLite. */
@RunWith(RobolectricTestRunner::class)
class ZmDatabaseRulesTest {

    /** As the calendar's start does (CalendarAppInit.getDbManager). */
    @Before
    fun configureAsTheCalendar() {
        startProviders()
        CalendarAppInit.getDbManager()
    }

    private fun rawColumn(table: String, column: String, id: String): String {
        val db = DbManagerRegistry.getInstance().sharedManager.sharedDBHelper.readableDatabase
        // Table and column are pasted into the SQL, and only the ID is bound. A missing row fails
        // the moveToFirst assertion instead of giving null.
        db.rawQuery("select $column from $table where ID = ?", arrayOf(id)).use {
            assertTrue(it.moveToFirst())
            return it.getString(0)
        }
    }

    @Test
    fun anAccountIsKeptWithItsPersonalFieldsEncrypted() {
        val dao = CacheManager2.getInstance().accountDao
        dao.save(T_ZM_EMailAccount().apply {
            setID("acc-1")
            setEMail("zhang.san@corp-mail.example")
            setName("Zhang San")
            setDBName("acc1")
        })

        val read = dao.queryById("acc-1")
        assertEquals("zhang.san@corp-mail.example", read.getEMail())
        assertEquals("Zhang San", read.getName())
        // the column holds the "$"-marked cipher text, not the address
        val stored = rawColumn("T_ZM_EMailAccount", "EMail", "acc-1")
        assertTrue(stored.startsWith("$"))
        assertNotEquals("\$zhang.san@corp-mail.example", stored)
        // one DAO a class, from the cache
        assertSame(dao, CacheManager2.getInstance().accountDao)
    }

    @Test
    fun aRawQueryOfTheBuilderCanBeIterated() {
        val dao = CacheManager2.getInstance().accountDao
        dao.save(T_ZM_EMailAccount().apply { setID("acc-2"); setEMail("li.si@corp-mail.example"); setName("Li Si"); setDBName("acc2") })

        // queryRaw gives each row as an array in the order of the selected columns. Only ID is
        // selected here, so element 0 is the ID.
        val rows = dao.entityDao.queryBuilder().selectColumns("ID").queryRaw()
        assertTrue("acc-2" in rows.map { (it as Array<*>)[0] })
    }
}
