/**
 * Drives up to two switch-array devices from a list of steps, each step mapping to a switch index.
 * A negative index is skipped, indexes below 16 go to the first array, and the rest go to the
 * second at index % 16. reset must run before any update, since the step list starts null.
 * updateSweep() moves a single lit step forward, wrapping around; curIdx starts at -1, so the
 * first call lights step 0. updateSweep(start, width) lights width consecutive steps, wrapping:
 * with eight steps, start 6 and width 3 light steps 6, 7 and 0. It does nothing if both arguments
 * equal the previous call's. updateBakedSequence writes a mask and likewise skips a repeated one.
 * Every change sets needsUpdate for the caller to act on.
 */
class Sequencer
{
  public void reset(int[] _switchIndexes, Device _switchArray1, Device _switchArray2)
  {
    curIdx = -1;
    
    prevStartIdx = -1;
    prevSweepWidth = -1;
    prevSwitchMask = 0;
    
    needsUpdate = true;

    switchIndexes = _switchIndexes;
    switchArray1 = _switchArray1;
    switchArray2 = _switchArray2;
  }
  
  public void updateSweep()
  {
    setSwitch(curIdx, false);
    incrementIdx();
    setSwitch(curIdx, true);
    needsUpdate = true;
  }
  
  public void updateSweep(int startIdx, int sweepWidth)
  {
    if (startIdx == prevStartIdx && sweepWidth == prevSweepWidth)
      return;
    
    clearSwitches();
    for (int i = 0; i < sweepWidth; i++) {
      setSwitch((startIdx + i) % switchIndexes.length, true);
    }
    
    prevStartIdx = startIdx;
    prevSweepWidth = sweepWidth;
    needsUpdate = true;
  }
  
  public void updateBakedSequence(int switchMask)
  {
    if (prevSwitchMask == switchMask)
      return;
    
    clearSwitches();
    setSwitchMask(switchMask);

    prevSwitchMask = switchMask;
    needsUpdate = true;
  }
  
  void setSwitch(int idx, boolean onOff)
  {
    if (idx < 0 || idx >= switchIndexes.length) return;
    
    int switchIndex = switchIndexes[idx];
    
    if (switchIndex < 0) return;
    
    Device switchArray = (switchIndex < 16) ? switchArray1 : switchArray2;
    
    if (switchArray != null) 
      switchArray.setSwitch(switchIndex % 16, onOff);
  }

  void setSwitchMask(int switchMask) 
  {
    // The high 16 bits go to array 1, low 16 to array 2, each into bytes 0 and 1 of its array.
    if (switchArray1 != null) switchArray1.setSwitchMask(switchMask & 0xffff0000);
    if (switchArray2 != null) switchArray2.setSwitchMask(switchMask << 16);
  }
  
  void clearSwitches()
  {
    if (switchArray1 != null) switchArray1.setSwitchArray(false);
    if (switchArray2 != null) switchArray2.setSwitchArray(false);
  }
  
  private void incrementIdx()
  {
    curIdx++;
    curIdx = curIdx % switchIndexes.length;
  }

  private void decrementIdx()
  {
    curIdx--;
    curIdx = curIdx % switchIndexes.length;
  }
  
  public boolean needsUpdate = true;
  
  private int[] switchIndexes = null;
  private Device switchArray1 = null;
  private Device switchArray2 = null;
  
  private int curIdx = -1;
  
  private int prevStartIdx = -1;
  private int prevSweepWidth = -1;
  private int prevSwitchMask = 0;
}
