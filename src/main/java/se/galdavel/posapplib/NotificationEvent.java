package se.galdavel.posapplib;

// Event codes for notification callback.
public enum NotificationEvent
{
      /**
       * Sent by constant name, so a rename breaks decoding of that event.
       */
      BEGIN_MAINTENANCE
    , END_MAINTENANCE
    , SHUTDOWN
    , CARD_INSERTED
    , CARD_REMOVED
    , DISPLAY_UPDATE
}
