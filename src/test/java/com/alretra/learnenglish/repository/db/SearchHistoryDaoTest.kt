/*
 * Runs the search history DAO against a fresh in-memory Room database for each test, built before
 * and closed after each one, with main-thread queries allowed so every call runs straight on the
 * test thread. history takes the first list getHistory emits and keeps only its terms.
 */
package com.alretra.learnenglish.repository.db

import android.arch.persistence.room.Room
import com.alretra.learnenglish.bean.SearchHistory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The search job's history: newest first, at most 20, a search again moves the term up, delete takes exactly what it is given. */
@RunWith(RobolectricTestRunner::class)
class SearchHistoryDaoTest {
    private lateinit var db: HistoryDatabase

    @Before
    fun open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), HistoryDatabase::class.java)
                .allowMainThreadQueries().build()
    }

    @After
    fun close() = db.close()

    private fun entry(text: String, time: Long) = SearchHistory().apply { this.text = text; this.time = time }

    private fun history() = db.searchDao().getHistory().blockingFirst().map { it.text }

    @Test
    fun keepsTheTwentyNewestNewestFirst() {
        for (i in 1..25) db.searchDao().insert(entry("word$i", i.toLong()))
        db.searchDao().insert(entry("word3", 100))

        // With word3 on top at time 100, the other 19 of the 20 places go to the newest by time,
        // word25 down to word7.
        val terms = history()
        assertEquals(20, terms.size)
        assertEquals(listOf("word3", "word25", "word24"), terms.take(3))
        assertEquals("word7", terms.last())
    }

    @Test
    fun deleteRemovesExactlyTheGivenEntries() {
        listOf("cat", "dog", "bird").forEachIndexed { i, t -> db.searchDao().insert(entry(t, i.toLong())) }

        // dog is stored with time 1 yet goes for an entry with time 0, so the match does not rest
        // on the time; fish was never stored and changes nothing.
        db.searchDao().deleteAll(listOf(entry("dog", 0), entry("fish", 0)))
        assertEquals(listOf("bird", "cat"), history())

        db.searchDao().deleteAll(emptyList())
        assertEquals(listOf("bird", "cat"), history())
    }
}
