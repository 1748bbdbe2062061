/*
 * Carries the int language type in a public field set once by the constructor.
 */
package com.galnovex.cysatec.base.esn.events;

public class OnChangeLanguageEvent {

   public int languageType;//切换到的语言种类

   public OnChangeLanguageEvent(int languageType) {
      this.languageType = languageType;
   }
}
