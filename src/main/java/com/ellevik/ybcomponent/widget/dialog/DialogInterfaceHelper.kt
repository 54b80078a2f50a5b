/*
 * Declares the callback surface a dialog exposes in Activity style: window event dispatch, key
 * handling, panels and action modes, then lifecycle, state saving and menu helpers. It holds no
 * state and sets no call order itself; an implementation decides which members forward to a real
 * dialog or window.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.ActionBar
import android.os.Bundle
import android.view.ActionMode
import android.view.ContextMenu
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SearchEvent
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent

/**
 * 弹窗的 Activity 式回调
 * Activity-style callbacks for dialogs
 */
interface DialogInterfaceHelper {
    /**
     * These dispatch members and the window callbacks that follow, through onActionModeFinished,
     * mirror android.view.Window.Callback, so each can be delegated directly; for the dispatch
     * methods, true means the event was consumed.
     */
    fun dispatchTouchEvent(ev: MotionEvent): Boolean
    fun dispatchKeyEvent(event: KeyEvent): Boolean
    fun dispatchKeyShortcutEvent(event: KeyEvent): Boolean
    fun dispatchTrackballEvent(ev: MotionEvent): Boolean
    fun dispatchGenericMotionEvent(ev: MotionEvent): Boolean
    fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean
    fun onCreatePanelView(featureId: Int): View?
    fun onCreatePanelMenu(featureId: Int, menu: Menu): Boolean
    fun onPreparePanel(featureId: Int, view: View?, menu: Menu): Boolean
    fun onMenuOpened(featureId: Int, menu: Menu): Boolean
    fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean
    fun onWindowAttributesChanged(params: WindowManager.LayoutParams?)
    fun onContentChanged()
    fun onWindowFocusChanged(hasFocus: Boolean)
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
    fun onPanelClosed(featureId: Int, menu: Menu)
    fun onSearchRequested(searchEvent: SearchEvent): Boolean
    fun onSearchRequested(): Boolean
    fun onWindowStartingActionMode(callback: ActionMode.Callback?): ActionMode?
    fun onWindowStartingActionMode(callback: ActionMode.Callback?, type: Int): ActionMode?
    fun onActionModeStarted(mode: ActionMode?)
    fun onActionModeFinished(mode: ActionMode?)
    /**
     * The four key handlers mirror KeyEvent.Callback and return true when the key is handled.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    fun onKeyLongPress(keyCode: Int, event: KeyEvent): Boolean
    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean
    fun onKeyMultiple(keyCode: Int, repeatCount: Int, event: KeyEvent): Boolean
    fun onCreateContextMenu(
        menu: ContextMenu?,
        v: View?,
        menuInfo: ContextMenu.ContextMenuInfo?
    )
    /**
     * From here the members mirror public methods of android.app.Dialog.
     */
    fun getActionBar(): ActionBar?
    fun onCreate(savedInstanceState: Bundle?)
    fun onStart()
    fun onStop()
    /**
     * Unlike the Dialog version, this takes an optional Bundle that defaults to null and may
     * return null; overriding Kotlin implementations inherit that default without restating it,
     * and Java callers must pass the argument.
     */
    fun onSaveInstanceState(outState: Bundle? = null): Bundle?
    fun onRestoreInstanceState(savedInstanceState: Bundle)
    fun getCurrentFocus(): View?
    fun onBackPressed()
    fun onKeyShortcut(keyCode: Int, event: KeyEvent): Boolean
    fun onTrackballEvent(event: MotionEvent): Boolean
    fun onGenericMotionEvent(event: MotionEvent): Boolean
    fun onCreateOptionsMenu(menu: Menu): Boolean
    fun onPrepareOptionsMenu(menu: Menu): Boolean
    fun onOptionsItemSelected(item: MenuItem): Boolean
    fun onOptionsMenuClosed(menu: Menu)
    fun openOptionsMenu()
    fun closeOptionsMenu()
    fun invalidateOptionsMenu()
    fun registerForContextMenu(view: View)
    fun unregisterForContextMenu(view: View)
    fun openContextMenu(view: View)
    fun onContextItemSelected(item: MenuItem): Boolean
    fun onContextMenuClosed(menu: Menu)
    fun takeKeyEvents(get: Boolean)
    /**
     * The return type is nullable, so callers must handle a missing inflater.
     */
    fun getLayoutInflater(): LayoutInflater?
}
