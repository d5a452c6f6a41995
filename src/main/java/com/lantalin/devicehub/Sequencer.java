/*
 * Drives switches spread over two devices, lighting one stepping position, a wrapping run of
 * positions, or a bit mask, and raises needsUpdate after each change. Call reset first to supply
 * the position table and devices and to clear the remembered arguments that let repeated identical
 * calls return early.
 */
package com.lantalin.devicehub;

public class Sequencer {
  public boolean needsUpdate = true;
  private int switchIndexes[] = null;
  private Device switchArray1 = null;
  private Device switchArray2 = null;
  private int curIdx = -1;
  private int prevStartIdx = -1;
  private int prevSweepWidth = -1;
  private int prevSwitchMask = 0;
  
  public void reset (int theSwitchIndexes[], Device theSwitchArray1, Device theSwitchArray2) {
    curIdx = -1;
    prevStartIdx = -1;
    prevSweepWidth = -1;
    prevSwitchMask = 0;
    needsUpdate = true;
    switchIndexes = theSwitchIndexes;
    switchArray1 = theSwitchArray1;
    switchArray2 = theSwitchArray2;
  }
  
  public void updateSweep() {
    // Right after reset curIdx is -1, which setSwitch ignores, so only position 0 turns on.
    setSwitch(curIdx, false);
    incrementIdx();
    setSwitch(curIdx, true);  
    needsUpdate = true;
  }
  
  public void updateSweep(int startIdx, int sweepWidth) {
    if (startIdx == prevStartIdx && sweepWidth == prevSweepWidth) return;

    clearSwitches();
    
    for (int i = 0; i < sweepWidth; i++) {
      // Positions wrap: with 8 entries, start 6 and width 4 light 6, 7, 0, 1.
      setSwitch((startIdx + i) % switchIndexes.length, true);    
    }
    prevStartIdx = startIdx;
    prevSweepWidth = sweepWidth;
    needsUpdate = true;
  }
  
  public void updateBakedSequence(int mask) {
    if (prevSwitchMask == mask) return;
    
    clearSwitches();
    setSwitchMask(mask);
    prevSwitchMask = mask;
    needsUpdate = true;
  }
  
  void setSwitch (int index, boolean val)
  {
    if ( (index < 0) || (index >= switchIndexes.length) )
      return;
    int realIndex = switchIndexes[index];
    // A negative table entry marks a position with no switch.
    if ( realIndex < 0 )
      return;
    // Entries 0 to 15 go to the first device, 16 upward to the second; 18 becomes switch 2 there.
    Device dev = realIndex < 16 ? switchArray1 : switchArray2;
    if ( dev != null )
      dev.setSwitch (realIndex%16, val);
  }
  
  void setSwitchMask (int mask)
  {
    if ( switchArray1 != null )
      switchArray1.setSwitchMask (mask & 0xffff0000);
    if ( switchArray2 != null )
      switchArray2.setSwitchMask (mask<<16);
  }
  
  
  void clearSwitches()
  {
    if ( switchArray1 != null )
      switchArray1.setSwitchArray (false);
    if ( switchArray2 != null )
      switchArray2.setSwitchArray (false);
  }
  
  private void incrementIdx() {
    curIdx++;
    curIdx %= switchIndexes.length;
  }
  
  private void decrementIdx() {
    curIdx--;
    curIdx %= switchIndexes.length;
  }
}
