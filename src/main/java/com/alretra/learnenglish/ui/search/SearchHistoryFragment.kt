/*
 * Shows the search history held by the activity-wide SearchViewModel as wrapping chips in a
 * flexbox RecyclerView. initView builds the adapter and then asks the view model for the history.
 * The history observer copies each non-null list into both the history field and the adapter.
 * Tapping a chip runs that entry's text through SearchActivity, and the delete icon asks the view
 * model to clear everything.
 */
package com.alretra.learnenglish.ui.search

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.view.View
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.alretra.learnenglish.R
import com.alretra.learnenglish.base.BaseFragment
import com.alretra.learnenglish.bean.SearchHistory
import com.alretra.library.adapter.BaseListAdapter
import com.alretra.library.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_search_history.*

class SearchHistoryFragment : BaseFragment() {
    private lateinit var adapter : BaseListAdapter<SearchHistory, HistoryViewHolder>

    override fun getContentView(): Int {
        return R.layout.fragment_search_history
    }

    override fun initViewModel() {
        // Scoped to the activity, so this fragment shares one SearchViewModel with its host and
        // any sibling fragment that uses it.
        viewModel = ViewModelProviders.of(activity!!).get(SearchViewModel::class.java)
        viewModel.history.observe(this, Observer {list->
            list?.let {
                // Kept so click positions can be mapped back to entries; the observer also calls
                // adapter, which must exist before the first list arrives.
                history = it
                adapter.updateData(it)
            }
        })
    }

    override fun initView() {
        adapter = BaseListAdapter(R.layout.item_search_history)
        adapter.setViewHolderFactory { v, l -> HistoryViewHolder(v, l) }

        // Rows wrap onto new lines, start at the left edge and center each chip vertically.
        val layoutManager = FlexboxLayoutManager(activity)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.CENTER
        rvHistory.layoutManager = layoutManager
        rvHistory.adapter = adapter

        viewModel.getSearchHistory()
        initListener()
    }

    private lateinit var viewModel: SearchViewModel
    private lateinit var history : List<SearchHistory>
    private fun initListener (){
        ivDelete.setOnClickListener {
            viewModel.deleteAll()
        }
        adapter.setOnItemClickListener(object : BaseViewHolder.OnItemClickListener{
            override fun onItemClick(v: View?, position: Int) {
                val activity = activity
                if (activity is SearchActivity){
                    activity.search(history[position].text)
                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
