/*
 * Lists languages in a RecyclerView and reports row taps to a listener. Rows come from
 * internalLanguages, which addAll fills and removeAll empties, each sending its own range
 * notification. getItemCount and onBindViewHolder read only that list.
 */
package de.valvidex.sdk.Activities.agentlanguage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.valvidex.sdk.R

class LanguagesAdapter: ListAdapter<AgentLanguageViewModel.Language, LanguagesAdapter.LanguagesVH>(
    DiffCallback()
) {

    private var internalLanguages = mutableListOf<AgentLanguageViewModel.Language>()
    private var listener: ((AgentLanguageViewModel.Language) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguagesVH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_language, parent, false)
        // The listener is copied into each holder when the holder is created. Holders made before
        // setListener keep null, so their taps do nothing.
        return LanguagesVH(view, listener)
    }

    override fun onBindViewHolder(holder: LanguagesVH, position: Int) {
        holder.bind(internalLanguages[position])
    }

    override fun getItemCount() = internalLanguages.size


    /**
     * Items are appended, so the inserted range starts at the old size. With 3 rows and 2 added,
     * positions 3 and 4 are announced.
     */
    fun addAll(languages:List<AgentLanguageViewModel.Language>){
        val start = internalLanguages.size
        internalLanguages.addAll(languages)
        notifyItemRangeInserted(start, languages.size)
    }

    fun removeAll(){
        // The count is taken before clearing, because after clear itemCount would be 0 and the
        // removal range would be empty.
        val size = itemCount
        internalLanguages.clear()
        notifyItemRangeRemoved(0, size)
    }

    fun setListener(listener:(AgentLanguageViewModel.Language)->Unit){
        this.listener = listener
    }

    class LanguagesVH(itemView: View, var listener: ((AgentLanguageViewModel.Language) -> Unit)? = null) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: AgentLanguageViewModel.Language){
            with(itemView){
                findViewById<TextView>(R.id.countryName)!!.text = item.name
                // Each bind replaces the click listener, so a recycled row reports the item it
                // currently shows.
                setOnClickListener {
                    listener?.invoke(item)
                }
            }
        }
    }

    /**
     * Items count as the same when they are equal, and their contents are compared on name and
     * code only.
     */
    class DiffCallback : DiffUtil.ItemCallback<AgentLanguageViewModel.Language>() {

        override fun areItemsTheSame(oldItem: AgentLanguageViewModel.Language, newItem: AgentLanguageViewModel.Language) =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: AgentLanguageViewModel.Language, newItem: AgentLanguageViewModel.Language) =
            oldItem.name == newItem.name && oldItem.code == newItem.code
    }

}
