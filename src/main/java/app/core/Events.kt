package app.core

/** The contact list was stored (prefs "contactUs") or the user info changed. */
class ContactUsUpdatedEvent

/** The attention list was stored (prefs "attention"). */
class AttentionUpdatedEvent

/** The EPG database was replaced. */
class ChannelUpdatedEvent

/** Hide the channel info dialog. */
class HideChannelDialogEvent

/** Catch-up playback ended; back to live. */
class VodExitEvent

/** The search tag was chosen in the channel menu. */
class SearchEvent
