/*
 * Shows a question-and-answer message screen that sends user input to QnaViewModel as actions and
 * redraws itself from the view model's UI state flow. createBinding finds each required child
 * view, and setUpViews wires listeners, the back callback, touch gestures and collectors for both
 * state and one-off effects. render submits a new list only when the list object changes, shows
 * the loading, error and empty panels, keeps the input field in step with state, and clears a
 * shown toast by writing to the view model's state. While the screen is resumed, the view model's
 * id is published in QnaHolder.activeId.
 */
package com.evvetra.symelix.ui.qna

import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvetra.symelix.R
import g3.Failures
import kotlinx.coroutines.flow.update
import l4.BaseFragment
import m4.QnaBinding
import p6.ViewLookup
import q4.GestureCallback
import q4.MessageAdapter
import q4.QnaHolder
import q4.QnaUiState
import q4.QnaViewModel
import q4.TouchInterceptor

class QnaFragment : BaseFragment<QnaBinding, QnaViewModel, QnaUiState>() {
    private val viewModel: QnaViewModel by viewModels()

    private val adapter = MessageAdapter()
    /**
     * The last state.latestId whose list submission has finished; render compares it with each new
     * state to decide whether to scroll.
     */
    private var latestId = 0L
    /**
     * The list object last submitted; render compares by reference, so an equal but new list still
     * counts as a change.
     */
    private var currentItems: List<*>? = null

    // Enabled only while a question is being sent, so back presses are consumed meanwhile.
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): QnaBinding {
        val view = inflater.inflate(R.layout.fragment_qna, container, false)
        // Holds the ID currently being looked up, so the failure message names the first missing
        // view. For example, if back and empty exist but input is null, id is R.id.input.
        var id = R.id.back
        val back = ViewLookup.findChildView(view, R.id.back) as ImageButton?
        if (back != null) {
            id = R.id.empty
            val empty = ViewLookup.findChildView(view, R.id.empty) as TextView?
            if (empty != null) {
                id = R.id.input
                val input = ViewLookup.findChildView(view, R.id.input) as EditText?
                if (input != null) {
                    id = R.id.load_error
                    val loadError = ViewLookup.findChildView(view, R.id.load_error) as LinearLayout?
                    if (loadError != null) {
                        id = R.id.loading
                        val loading = ViewLookup.findChildView(view, R.id.loading) as ProgressBar?
                        if (loading != null) {
                            id = R.id.messages
                            val messages = ViewLookup.findChildView(view, R.id.messages) as RecyclerView?
                            if (messages != null) {
                                id = R.id.messenger
                                val messenger = ViewLookup.findChildView(view, R.id.messenger) as Button?
                                if (messenger != null) {
                                    id = R.id.retry
                                    val retry = ViewLookup.findChildView(view, R.id.retry) as Button?
                                    if (retry != null) {
                                        id = R.id.send
                                        val send = ViewLookup.findChildView(view, R.id.send) as Button?
                                        if (send != null) {
                                            // The inflated root must be a LinearLayout, otherwise
                                            // this cast throws.
                                            return QnaBinding(
                                                view as LinearLayout, back, empty, input, loadError, loading,
                                                messages, messenger, retry, send
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        Failures.fail("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun applyInsets(windowInsets: WindowInsetsCompat) {
        // The root is padded by the insets of system bars, display cutout and keyboard combined,
        // so the input row stays visible above the keyboard.
        val ime = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime() or
                WindowInsetsCompat.Type.displayCutout()
        )
        binding.root.setPadding(ime.left, ime.top, ime.right, ime.bottom)
    }

    override fun setUpViews(root: View) {
        // Registering with viewLifecycleOwner removes the callback when the view is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        val recycler = binding.messages
        // stackFromEnd keeps short conversations anchored to the bottom, as in a chat.
        recycler.layoutManager = LinearLayoutManager(requireContext()).apply { stackFromEnd = true }
        binding.messages.adapter = adapter

        binding.back.setOnClickListener { viewModel.onAction(QnaAction.QnaCancel) }
        binding.messenger.setOnClickListener { viewModel.onAction(QnaAction.Fab) }
        binding.retry.setOnClickListener { viewModel.onAction(QnaAction.Retry) }
        // render's setText also fires this listener, and the text check in render stops that from
        // looping.
        binding.input.doAfterTextChanged { viewModel.onAction(QnaAction.Input(it?.toString().orEmpty())) }
        binding.send.setOnClickListener { viewModel.onAction(QnaAction.Send) }

        val detector = GestureDetector(requireContext(), GestureCallback(this))
        binding.messages.addOnItemTouchListener(TouchInterceptor(detector))

        // Draws the current state at once, so the first frame is not blank while collection
        // starts.
        render(viewModel.uiState.value)
        collectFlow(viewModel.uiState, ::render)
        // Effects come from the shared QnaHolder rather than from the view model.
        collectFlow(QnaHolder.effects) { effect ->
            when (effect) {
                is QnaEffect.SystemPopback -> {
                    hideKeyboard()
                    @Suppress("DEPRECATION")
                    requireActivity().onBackPressed()
                }

                is QnaEffect.OpenUrl -> activity.openLink(effect.url)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set only between onResume and onPause, and cleared before super.onPause.
        QnaHolder.activeId = viewModel.id
    }

    override fun onPause() {
        QnaHolder.activeId = null
        super.onPause()
    }

    override fun onDestroyView() {
        // Resetting this makes a recreated view submit its list again, even if the state is
        // unchanged.
        currentItems = null
        // The adapter is a fragment field that outlives the view, so it is detached from the old
        // RecyclerView here.
        binding.messages.adapter = null
        super.onDestroyView()
    }

    private fun render(state: QnaUiState) {
        val recycler = binding.messages
        if (currentItems !== state.items) {
            currentItems = state.items
            // Worked out before submitting, while the old list is still shown. It scrolls only on
            // a new latestId or when already at the bottom, so a reader scrolled up past old
            // messages is not moved by other updates.
            val refresh = latestId != state.latestId || !recycler.canScrollVertically(1)
            adapter.submitList(state.items) {
                // Updated in the commit callback, after the diff has been applied.
                latestId = state.latestId
                if (refresh) recycler.scrollToPosition(adapter.itemCount - 1)
            }
        }

        // The spinner shows only before any item exists, so a reload does not hide existing
        // messages.
        binding.loading.isVisible = state.loading && state.items.isEmpty()
        binding.loadError.isVisible = state.error
        binding.empty.isVisible = !state.loading && !state.error && state.items.isEmpty()

        // Skipping equal text keeps the cursor in place while the user types and stops the echo
        // through doAfterTextChanged.
        if (binding.input.text.toString() != state.inputText) {
            binding.input.setText(state.inputText)
            binding.input.setSelection(state.inputText.length)
        }

        binding.send.isEnabled = state.inputText.isNotEmpty() && !state.sending
        binding.send.alpha = if (binding.send.isEnabled) 1f else 0.65f
        binding.send.setText(
            if (state.sending) R.string.qna_sending else R.string.qna_send
        )
        // While a send is in progress, back presses are consumed.
        backCallback.isEnabled = state.sending

        state.toast?.let {
            Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            // Clearing the toast stops it from showing again, since this update starts another
            // render with toast set to null.
            viewModel.mutableUiState.update { current -> current.copy(toast = null) }
        }
    }

    private fun hideKeyboard() {
        // The controller is tied to the input view, so the keyboard it hides is the one opened for
        // that field.
        val controller = WindowInsetsControllerCompat(requireActivity().window, binding.input)
        controller.hide(WindowInsetsCompat.Type.ime())
        binding.input.clearFocus()
    }
}
