package com.example.ztefavorite

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.com.talletia.account.closeScreens
import cn.com.talletia.account.idle
import cn.com.talletia.account.openRoute
import cn.com.talletia.account.waitFor
import cn.com.talletia.html.signIn
import cn.com.talletia.html.startProgram
import cn.com.talletia.ztesearch.MessageStandIn
import com.example.ztefavorite.adapter.FavoriteAdapter
import com.example.ztefavorite.ui.FavoriteFragment
import com.example.ztefavorite.view.FavoriteConfirmDialogFragment
import com.example.ztefavorite.view.FavoriteOptionsDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import server.Server
import server.ServerRunner
import server.Store

/** The favourites' jobs, each opened as the program opens it. */
@RunWith(ServerRunner::class)
class FavoriteJobsTest {

    @Before
    fun setUp() {
        startProgram()
        signIn()
        MessageStandIn.register()
    }

    @After
    fun close() = closeScreens()

    /** The list shows the user's favourites, newest first; one deleted through the options dialog is gone, here and on the server. */
    @Test
    fun listShowsTheFavouritesAndADeletedOneIsGone() {
        val screen = openRoute("/zetfavorite/favoritelist") as FragmentActivity
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<FavoriteFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.favoriteRecyclerView)
        val adapter = list.adapter as FavoriteAdapter
        waitFor("the favourites") { adapter.itemCount == 3 }
        assertEquals(listOf("Release planning", "Travel rules.pdf", "Canteen menu of the week"), adapter.list.map { it!!.title })

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1800)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        idle()
        val options = screen.supportFragmentManager.findFragmentByTag("favorite_options") as FavoriteOptionsDialogFragment
        options.requireView().findViewById<TextView>(R.id.tvFavoriteMenuDelete).performClick()
        idle()
        val confirm = screen.supportFragmentManager.findFragmentByTag("favorite_delete_confirm") as FavoriteConfirmDialogFragment
        confirm.requireView().findViewById<TextView>(R.id.tvFavoriteConfirmOk).performClick()

        waitFor("the deleted favourite gone") { adapter.itemCount == 2 }
        assertEquals(listOf("Release planning", "Canteen menu of the week"), adapter.list.map { it!!.title })
        assertEquals("POST", Server.last("/favorite/delete/fav-1002").method())
        assertNull(Store.find("favorites", "id", "fav-1002"))
    }
}
