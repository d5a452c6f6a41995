/*
 * Drives a bank of switched lights from a Processing sketch through three patterns: a sweep
 * positioned by OSC faders, a sweep that advances every frame, and a light pattern precomputed
 * from a MIDI file. setup registers the OSC handlers and bakes the song into one 32-bit flag word
 * per tick. draw keeps trying to connect the device hub and then advances the active pattern.
 * updateSequencer is the one path that pushes state to the devices, at most once per
 * minUpdateMillis. OSC handlers and draw both change the same index fields, so those fields are
 * shared between threads.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import oscP5.OscMessage;

import processing.core.PApplet;

public class holidayLights2011 extends PApplet {
  
  // lights, sequencer
  DeviceHub deviceHub;
  Sequencer sequencer;
  javax.sound.midi.Sequencer midiSequencer;
 
  int[] testSeq; 
  int switchIdx = 0;
  int sweepWidth = 1;
  /**
   * patternIdx selects 0 for the fader-driven sweep, 1 for the self-advancing sweep and 2 for the
   * baked MIDI song. sequenceIdx picks an entry of sequences.
   */
  int patternIdx = 0, sequenceIdx = 0, animDelayMillis = 100;
  List<int[]> sequences = new ArrayList<int[]>();
  // one silent tick until setupMidi bakes the song, so pattern 2 runs even without the MIDI file
  int[] bakedSequence = new int[1];
  int bakedSeqIdx = 0;
  int bakedSeqDelayMillis = 1;
  
  int numPatterns = 2;
  int lastUpdateMillis = 0, minUpdateMillis = 25;
  
  public void setupSequences() {
    // Each entry lists switch indices in sweep order. testSeq, which holds 0..31, is added last.
    // It is filled in the constructor, so it already exists when setup calls this method.
    sequences.add(new int[] {9, 18, 16, 27, 2, 21, 24});
    sequences.add(new int[] {7, 25, 0, 10, 14, 9, 15});
    sequences.add(new int[] {18, 8, 6, 6, 8});
    sequences.add(testSeq);
  }
  
  public holidayLights2011() {
    testSeq = new int[32];
    for (int i = 0; i < testSeq.length; ++i) testSeq[i] = i;
  }
  
  // toggles the bit of the given light, light 0 being the highest bit
  public int updateLightFlags(int flags, int lightIdx) {
    if (lightIdx >= 32) return flags;
    
    // Light 0 maps to 1 << 31, the sign bit, and light 31 maps to 1, so bit order in the word is
    // reversed from light order.
    int bit = 1 << (32 - (lightIdx % 32) - 1);
    
    if ((flags & bit) == 0)
      return flags | bit;
    else
      return flags & ~bit;
  }
  
  public void setupMidi() {
    try {
      // The path is resolved against the sketch folder with sketchPath.
      File midiFile = new File(sketchPath("../../blinkinLightsPrototype/xmas_mix4.mid"));
      
      midiSequencer = MidiSystem.getSequencer();
      midiSequencer.open();
      
      Sequence sequence = MidiSystem.getSequence(midiFile);
      Track tracks[] = sequence.getTracks();
      
      long seqLenTicks = sequence.getTickLength();
      println(sequence.getMicrosecondLength() / 1000);

      // Event ticks index this array directly. A song of N ticks therefore needs N+1 entries,
      // covering 0 through N.
      bakedSequence = new int[(int)seqLenTicks + 1];
      long lastTick = 0;
      
      for (int i = 0; i < bakedSequence.length; ++i)
        bakedSequence[i] = 0;
      
      for(int i = 0; i < tracks.length; i++){
        // every track starts again at tick 0
        lastTick = 0;
        int eventCount = tracks[i].size();
        for(int j = 0; j < eventCount; j++){
          MidiEvent event = tracks[i].get(j);
          
          // only notes light the lights; meta and controller events carry no note number
          int command = event.getMessage().getStatus() & 0xF0;
          if (command != ShortMessage.NOTE_ON && command != ShortMessage.NOTE_OFF) continue;
          
          // Note number (byte 1 of the raw message) minus 60, so notes 60..91 map to lights 0..31.
          int pitch = event.getMessage().getMessage()[1] - 60;
          long tick = event.getTick();
          
          // toggle this light on every tick since the previous event
          for (long t = lastTick; t <= tick; ++t) {
            bakedSequence[(int)t] = updateLightFlags(bakedSequence[(int)t], pitch);
          }
  
          lastTick = tick;
        }
      }
    } catch (Exception e) {
      e.printStackTrace(); 
    }
  }
  
  public void noteOn(int channel, int pitch, int velocity) {
    println();
    println("Note On:");
    println("--------");
    println("Channel:" + channel);
    println("Pitch:" + pitch);
    println("Velocity:" + velocity);   
  }

  public void noteOff(int channel, int pitch, int velocity) {
    println();
    println("Note Off:");
    println("--------");
    println("Channel:" + channel);
    println("Pitch:" + pitch);
    println("Velocity:" + velocity);   
  }
  
  public void setup()
  {
    frameRate(99999); 
      
    deviceHub = new DeviceHub(this);
    sequencer = new Sequencer();
    
    // link to menu items
    deviceHub.oscP5.plug(this, "fader1Test", "/1/fader1");
    deviceHub.oscP5.plug(this, "fader2Test", "/1/fader2");
    deviceHub.oscP5.plug(this, "resetSequencer", "/1/push10");
    deviceHub.oscP5.plug(this, "incSwitchIdx", "/1/push11");
    deviceHub.oscP5.plug(this, "decSwitchIdx", "/1/push12");
    deviceHub.oscP5.plug(this, "incPatternIdx", "/1/push1");
    deviceHub.oscP5.plug(this, "incSequenceIdx", "/1/push2");
   
    setupSequences();
    setupMidi();
  }
  
  // OSC handlers call this on the OSC thread while draw calls it on the animation thread
  public synchronized void updateSequencer() { 
    int nowMillis = millis();
    int elapsedMillis = nowMillis - lastUpdateMillis;
    
    // Calls within 25 ms of the last send do nothing. lastUpdateMillis only moves when something
    // was actually sent, so calls that change nothing do not delay the next one.
    if (elapsedMillis < minUpdateMillis) return;

    // Pattern 2 sends the flag word for the current tick. Every other pattern sends the sweep
    // position and width.
    if (patternIdx == 2)
      sequencer.updateBakedSequence(bakedSequence[bakedSeqIdx]);
    else
      sequencer.updateSweep(switchIdx, sweepWidth);
      
    if (sequencer.needsUpdate)
    {
        deviceHub.update();
        sequencer.needsUpdate = false;
        lastUpdateMillis = millis();
    }
  }
  
  public void fader1Test(float newValue) {
    if (patternIdx == 0) {
      // The fader's 0..1 range spans the current sequence's indices. For example, 0.5 on a 7-entry
      // sequence maps to 3.0 and truncates to 3.
      switchIdx = (int)map(newValue, 0.0f, 1.0f, 0.0f, sequences.get(sequenceIdx).length-1);
    } else {
      // The range is inverted: 0 gives a 1000 ms step and 1 gives 25 ms, the send limit.
      animDelayMillis = (int)map(newValue, 0.0f, 1.0f, 1000.0f, minUpdateMillis);
    }
    updateSequencer();
  }
  
  public void fader2Test(float newValue) {
    // Width runs from 1 to length-1. For a 5-entry sequence that is 1..4.
    sweepWidth = (int)map(newValue, 0.0f, 1.0f, 1.0f, sequences.get(sequenceIdx).length-1);
    updateSequencer();
  }

  public void resetSequencer(float newValue) {
    // Push handlers ignore a value of 0, so only the nonzero message of a press acts.
    if (newValue == 0.0f) return;
    switchIdx = 0;
    patternIdx = 0;
    updateSequencer();
  } 
  
  public void incSwitchIdx(float newValue) {
    if (newValue == 0.0f) return;
    ++switchIdx;
    updateSequencer();
  }
  
  public void decSwitchIdx(float newValue) {
    if (newValue == 0.0f) return;
    --switchIdx;
    updateSequencer();
  }
  
  public void incPatternIdx(float newValue) {
    if (newValue == 0.0f) return;
    ++patternIdx;
    // The modulus numPatterns + 1 cycles the index through 0, 1, 2 and back to 0, which reaches
    // the baked pattern.
    patternIdx %= numPatterns + 1;
    println("patternIdx=" + patternIdx);
    updateSequencer();
  }

  public void incSequenceIdx(float newValue) {
    if (newValue == 0.0f) return;
    // Switching sequences re-arms the sequencer with the new index list and both switch devices.
    sequenceIdx = (sequenceIdx + 1) % sequences.size();
    sequencer.reset(sequences.get(sequenceIdx), 
        deviceHub.findDevice("switches2"), 
        deviceHub.findDevice("switches1"));
    updateSequencer();
  }  
  
  public void draw()
  {
      // Connection and sequencer reset are retried on every frame until arduinoControl becomes
      // non-null.
      if (deviceHub.arduinoControl == null)
      {
          deviceHub.connect("deviceConfig.xml");
          sequencer.reset(sequences.get(sequenceIdx),
              deviceHub.findDevice("switches2"),
              deviceHub.findDevice("switches1"));
      }
      
      if (patternIdx == 1) {
        // switchIdx grows without bound here, and the wrapping is left to the sequencer.
        ++switchIdx;
        updateSequencer();
        delay(animDelayMillis);
      } else if (patternIdx == 2) {
        updateSequencer();
        // The index advances every frame, even when updateSequencer was throttled. Ticks that land
        // within 25 ms of the last send are therefore skipped, not queued.
        bakedSeqIdx = (bakedSeqIdx + 1) % bakedSequence.length;

        delay(bakedSeqDelayMillis);
      }
  }
  
  public void toggleSwitches(String deviceName) {
    Device device = deviceHub.findDevice(deviceName);
    
    if (device != null)
        device.setSwitchArray(!device.getSwitch(0));
  }

  public synchronized void keyPressed()
  {
    if (key == ' ')
    {
      toggleSwitches("switches1");
      toggleSwitches("switches2");
    }
    else if (key == 'c')
    {
        // Buffer commands for keys c, l and x first set destination address 0.
        deviceHub.arduinoControl.SetDestAddress(0);
        deviceHub.arduinoControl.ClearCmdBuffer();
    }
    else if (key == 'i')
    {
        deviceHub.deviceConfig.sendDevices(deviceHub.arduinoControl);
    }
    else if (key == 's')
    {
        // The full configuration is sent before the buffer is saved, so the save captures it.
        deviceHub.deviceConfig.sendAll(deviceHub.arduinoControl);
        deviceHub.arduinoControl.SetDestAddress(0);
        deviceHub.arduinoControl.SaveCmdBuffer();
    }
    else if (key == 'l')
    {
        deviceHub.arduinoControl.SetDestAddress(0);
        deviceHub.arduinoControl.LoadCmdBuffer();
    }
    else if (key == 'x')
    {
        deviceHub.arduinoControl.SetDestAddress(0);
        deviceHub.arduinoControl.ExecuteCmdBuffer();
    }
    else if (key == 'e')
    {
        deviceHub.arduinoControl.EchoDevices();
    }
    
    // This runs after every key, including keys that match no branch.
    deviceHub.update();
  }
  
  public void oscEvent(OscMessage theOscMessage) {
      // OSC messages are also handed to the device hub. The plugged handlers from setup are
      // registered on the hub's oscP5 instance.
      deviceHub.oscEvent(theOscMessage);
  }
  
  public static void main(String args[]) {
    PApplet.main(new String[] { "--bgcolor=#F0F0F0", "holidayLights2011" });
  }
}
