/*
 * The history and result fragments share flSearchContent. Both are added once in initView with the
 * results hidden, and afterwards they are only shown and hidden. A search trims the term and
 * ignores a blank one. It writes the trimmed term back into the box, stores a history entry
 * stamped with the current time, hands the key to the result fragment, calls
 * SearchViewModel.search with it and swaps the fragments. Back while results show reloads the
 * history and swaps back instead of leaving the screen.
 */
package com.alretra.learnenglish.ui.search

import android.arch.lifecycle.ViewModelProviders
import android.view.inputmethod.EditorInfo
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.LightBarActivity
import com.alretra.learnenglish.bean.SearchHistory
import kotlinx.android.synthetic.main.activity_search.*

/**
 * A search box over the search history; a search saves its term in the history and shows the
 * results in place of the history until Back.
 */
class SearchActivity : LightBarActivity() {

    private lateinit var viewModel: SearchViewModel
    // Created with the activity and reused for every search; no new fragment is made per query.
    private val historyFragment = SearchHistoryFragment()
    private val resultFragment = SearchResultFragment()

    override fun getContentView(): Int = R.layout.activity_search

    override fun showBack(): Boolean = true

    override fun initView() {
        activityTitle.text = "搜索"
        supportFragmentManager.beginTransaction()
            .add(R.id.flSearchContent, historyFragment)
            .add(R.id.flSearchContent, resultFragment)
            .hide(resultFragment)
            .commit()
        ivSearchGo.setOnClickListener { search(etSearch.text.toString()) }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search(etSearch.text.toString())
            // Returns true only for the search action, so other editor actions keep their default
            // handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun initViewModel() {
        viewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
    }

    fun search(text: String) {
        val key = text.trim()
        // "  cat " is searched as "cat"; input of only spaces does nothing.
        if (key.isEmpty()) return
        etSearch.setText(key)
        viewModel.insertHistory(SearchHistory().apply {
            this.text = key
            time = System.currentTimeMillis()
        })
        resultFragment.setKey(key)
        viewModel.search(key, 1)
        supportFragmentManager.beginTransaction().hide(historyFragment).show(resultFragment).commit()
    }

    override fun onBackPressed() {
        // Results hidden means the history is showing, so Back leaves the screen as usual.
        if (resultFragment.isHidden) {
            super.onBackPressed()
        } else {
            // Reloaded so terms saved by search appear when the history shows again.
            viewModel.getSearchHistory()
            supportFragmentManager.beginTransaction().hide(resultFragment).show(historyFragment).commit()
        }
    }
}
