/*
 * Builds two lookup tables that turn an EventRisk or EventType constant's ordinal into a fixed
 * case number, so a switch can branch on that number. Each table is sized by the enum's values(),
 * so every ordinal is a valid index, and any slot not assigned below stays 0.
 */
package app.parsing;

import app.traced.model.event.EventRisk;
import app.traced.model.event.EventType;

public abstract class EnumSwitchMaps {
   /**
    * Maps EventRisk ordinals to 1 through 4 in the order INFO, LOW, MEDIUM, HIGH; for example, the
    * slot at HIGH.ordinal() holds 4.
    */
   public static final int[] $SwitchMap$app$traced$model$event$EventRisk = new int[EventRisk.values().length];
   /**
    * Assigned only in the static block below, after the risk entries have been filled.
    */
   public static final int[] $SwitchMap$app$traced$model$event$EventType;

   static {
      // Each assignment sits in its own try so that a constant absent from the enum at run time
      // raises NoSuchFieldError, which is caught; that slot stays 0 while the rest of the table
      // still fills in.
      try {
         $SwitchMap$app$traced$model$event$EventRisk[EventRisk.INFO.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventRisk[EventRisk.LOW.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventRisk[EventRisk.MEDIUM.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventRisk[EventRisk.HIGH.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      // Sized by EventType.values() at class load, so constants added to the enum get slots
      // holding 0 until an entry is added here.
      $SwitchMap$app$traced$model$event$EventType = new int[EventType.values().length];
      try {
         // EventType cases run from 1 for MICROPHONE to 15 for UNKNOWN in this listed order,
         // independent of the enum's own declaration order.
         $SwitchMap$app$traced$model$event$EventType[EventType.MICROPHONE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.CAMERA.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.LOCATION.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.DISPLAY.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.PHONECALL.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.PHONECALLREC.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.INSTALL.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.UNINSTALL.ordinal()] = 8;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.WIFI.ordinal()] = 9;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.DEVICE.ordinal()] = 10;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.WEB.ordinal()] = 11;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.APPSCAN.ordinal()] = 12;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.ENROLMENT.ordinal()] = 13;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.POLICYDOCUMENT.ordinal()] = 14;
      } catch (NoSuchFieldError e) {
      }
      try {
         $SwitchMap$app$traced$model$event$EventType[EventType.UNKNOWN.ordinal()] = 15;
      } catch (NoSuchFieldError e) {
      }
   }
}
