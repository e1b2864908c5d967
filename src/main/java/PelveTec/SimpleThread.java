package PelveTec;

import java.util.Vector;

/*
 Base class for a multi-task Thread

 WORK FLOW
 When the task is instantiated it waits for the starter method
 public void run()
 ON START
 calls the method:
 protected void firstMethodAfterStart()
 ON STOP
 calls the method:
 protected void lastMethodBeforeDeath()

 EVENT MECHANISM
 It is based on two vectors:
 protected Vector eventListenerQueue;
 protected Vector eventQueue;
 The objects listening to this thread should find in the eventListenerQueue and ask 
 to add themselve to the list "addToEventListenerQueue"
 The eventQueue is consumed by the thread routing any Object in it to all the objects
 which added themselves to the "eventListenerQueue" calling the method "addToEventQueue (Object event)"
 of the listener

 HIGH LEVEL FUNCTIONS

 This class implements the following hi-level functions:

 play(); Start the machine resuming from where it was before
 stopAndPause();  Stops the machine without exiting from the thread loop
 stopAndExit();    Stops the machine and exits from the thread loop

 FIRST MACHINE STATE

 READY: it is the state of the machine just created but not started

 MACHINE STATES

 WORKING(RUNNING): this means that the machine is in the re-loop and applies two methods:
 read     lastMethodBeforeReRun(true);
 firstMethodBeforeReRun();

 PAUSED:WAIT FOR TRIGGER. If you want to resume a machine just waiting to run again (STOPPED) you call:
 play();

 TERMINATED: this is the state achieved when you call stopAndExit() method and the loop is exited
 */
public class SimpleThread extends Thread
{
    public static boolean DEBUG = false;
    public static boolean THREAD_LIST_ACTIVE = false;
    public static String STATE_READY = "READY";
    public static String STATE_RUNNING = "RUNNING";
    public static String STATE_WORKING = "WORKING";
    public static String STATE_PAUSED = "PAUSED";
    public static String STATE_WAITING = "WAITING";
    public static String STATE_TERMINATED = "TERMINATED";
    public static long CLOCK_FASTEST = 100L;
    public static long CLOCK_CYCLE_1SEC = 1000L;
    public static long CLOCK_CYCLE_400MSEC = 400L;
    private static int objNumber = 0;
    public static Vector threadList = new Vector();
    // The thread loop keeps running only while this attribute is true
    protected volatile boolean running = false;
    // Only if this attribute is true the thread works
    protected volatile boolean working = false;
    private boolean isWaitingForTicks = false;
    public long timeStart = 0L;
    public long timeRunning = 0L;
    public long timeRunCicleStart = 0L;
    public long timeRunCicleDuration = 0L;
    public String activityDescription = "";
    // Pause between two cycles of the thread loop
    public long systemTick = SimpleThread.CLOCK_CYCLE_1SEC;
    public long startupTick = 0;
    public long workingTick = 0;
    public long stopTick = 0;
    public String[] debugMessages;
    public int debugMessagesCounter = 0;
    /*
     * Event mechanism: the task machines can communicate in asyncronous way without
     * forcing a task to wait for the other to perform the work.
     */
    protected Vector eventListenerQueue;
    protected Vector eventQueue;

    /**
     * SimpleThread.
     * 
     */
    public SimpleThread(String actName)
    {
        super(actName + "[" + nextNum() + "]");
        if (DEBUG)
        {
            printDebug("SimpleThread:constructor:" + getName());
        }//if (DEBUG)

        if (DEBUG)
        {
            THREAD_LIST_ACTIVE = true;
        }

        if (THREAD_LIST_ACTIVE)
        {
            threadList.add(this);
        }//if (THREAD_LIST_ACTIVE)
    }//SimpleThread()

    private static synchronized int nextNum()
    {
        return objNumber++;
    }

    private static synchronized int preNum()
    {
        return objNumber--;
    }

    /**
     * run.
     * 
     */
    public void run()
    {
        running = true;
        try
        {
            while (isRunning())
            {
                firstMethodBeforeReRun();
                if (isWorking())
                {
                    if (DEBUG)
                    {
                        printDebug("working");
                    }//if(DEBUG)

                }//if(isWorking())

                consumeEventQueue();
                lastMethodBeforeReRun(true);
            }//while(ALIVE)

        } catch (Exception e)
        {
            System.out.println(e);
        } //try //catch (Exception e){

        lastMethodBeforeDeath();
    }//run

    /**
     * firstMethodAfterStart.
     * 
     */
    protected void firstMethodAfterStart()
    {
        running = true;
        timeStart = System.currentTimeMillis();
    }//firstMethodAfterStart

    /**
     * lastMethodBeforeDeath.
     */
    protected void lastMethodBeforeDeath()
    {
        timeRunning = System.currentTimeMillis() - timeStart;
        preNum();
        if (DEBUG)
        {
            printDebug("Thread " + getName() + " is dead...");
        }//DEBUG	


        if (THREAD_LIST_ACTIVE && !DEBUG)
        {
            threadList.remove(this);
        }//if(THREAD_LIST_ACTIVE){        	
    }//lastMethodBeforeDeath

    /**
     * lastMethodBeforeReRun.
     *
     */
    protected void lastMethodBeforeReRun(boolean waitSystemTick)
    {
        timeRunCicleDuration = System.currentTimeMillis() - timeRunCicleStart;
        if (waitSystemTick)
        {
            try
            {
                sleep(systemTick);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }//try //catch (InterruptedException e) 
        }//if(waitSystemTick)

    }//lastMethodBeforeReRun

    /**
     * firstMethodBeforeReRun.
     * 
     */
    protected void firstMethodBeforeReRun()
    {
        timeRunCicleStart = System.currentTimeMillis();
    }//firstMethodBeforeReRun    

    /**
     * cleanThreadList.
     * 
     */
    public static void cleanThreadList()
    {
        SimpleThread ct = null;
        for (int i = 0; i < threadList.size(); i++)
        {
            ct = (SimpleThread) threadList.get(i);
            if (ct.getStateString().equals(STATE_TERMINATED))
            {
                threadList.remove(ct);
                // restart the scan from the first element
                i = -1;
            }//if(STATE_TERMINATED)
        }//for (int i = 0; i < threadList.size(); i++)
    }//cleanThreadList()

    /**
     * play.
     */
    public void play()
    {
        if (DEBUG)
        {
            printDebug("PLAY");
        }//if(DEBUG)

        if (working == false)
        {
            if (isAlive() == false)
            {
                start();
            }//if(isAlive()==false)

            waitForTick(startupTick, "PLAY");
            firstMethodAfterStart();
            working = true;
        }//if(working==false)
    }//play()    

    /**
     * stopAndPause.
     * 
     */
    public void stopAndPause()
    {
        if (DEBUG)
        {
            printDebug("STOPANDPAUSE");
        }//DEBUG

        if (working == true)
        {
            waitForTick(stopTick, "STOPANDPAUSE");
            working = false;
        }//if(working==true)
    }

    /**
     * stopAndExit.
     * 
     */
    public void stopAndExit()
    {
        if (DEBUG)
        {
            printDebug("STOPANDEXIT");
        }//DEBUG

        if (running == true)
        {
            waitForTick(stopTick, "STOPANDEXIT");
            working = false;
            running = false;
        }//if(running==true)
    }

    /**
     * waitForTick.
     * 
     */
    public void waitForTick(long ms, String reason)
    {
        try
        {
            isWaitingForTicks = true;
            if (DEBUG)
            {
                printDebug("waitForTick:" + ms + " for " + reason);
            }
            Thread.sleep(ms);
            isWaitingForTicks = false;
        } catch (InterruptedException e)
        {
            e.printStackTrace();
            isWaitingForTicks = false;
            Thread.currentThread().interrupt();
        }//try //catch (InterruptedException e) 
    }//waitForTick()

    /**
     * isReady.
     * 
     * @return boolean
     */
    public boolean isReady()
    {
        // Se non è viva e non è mai partita allora è pronta
        // UN THREAD NON PUO' ESSERE TERMINATO E POI RIANIMATO
        return isAlive() == false && timeStart == 0;
    }

    /**
     * isWorking.
     * 
     * @return boolean
     */
    public boolean isWorking()
    {
        // Se è working, sicuramente è running
        return running && working;
    }

    /**
     * isRunning.
     * 
     * @return boolean
     */
    public boolean isRunning()
    {
        // Se è viva, non è stata interrotta
        // E se running è true         
        return isAlive() && !isInterrupted() && running;
    }

    /**
     * isPaused.
     * 
     * @return boolean
     */
    public boolean isPaused()
    {
        // Se è viva, non è stata interrotta,
        // running è true e working è false
        return isAlive() && !isInterrupted() && running && !working;
    }

    public boolean isWaitingForTicks()
    {
        return isWaitingForTicks;
    }

    public String getStateString()
    {
        return isReady() ? STATE_READY : isWaitingForTicks() ? STATE_WAITING : isWorking() ? STATE_WORKING : isPaused() ? STATE_PAUSED : isRunning() ? STATE_PAUSED : STATE_TERMINATED;
    }

    /**
     * printDebug.
     * 
     */
    public void printDebug(String msg)
    {
        if (debugMessages == null)
        {
            debugMessages = new String[200];
        }
        long time = System.currentTimeMillis() / 1000L;
        System.out.println(time + ":" + getName() + ":" + msg);
        debugMessages[debugMessagesCounter] = time + ":" + msg;
        debugMessagesCounter++;
        if (debugMessagesCounter >= debugMessages.length)
        {
            debugMessagesCounter = 0;
        }
    }

    /**
     * getDebugMessageString.
     * 
     * @return String
     */
    public String getDebugMessageString()
    {
        String res = "";
        if (debugMessages != null)
        {
            for (int i = debugMessagesCounter; i < debugMessages.length; i++)
            {
                if (debugMessages[i]!=null) res+=debugMessages[i] + "\n";
            }//for(int i=0;i<
            for (int i = 0; i < debugMessagesCounter; i++)
            {
                if (debugMessages[i]!=null) res+=debugMessages[i] + "\n";
            }//for(int i=0;i<
            return res;
        }//if(debugMessages!=null)
        return res;
    }//getDebugMessageString

    /* *****************************************************************************************************
     * The listener should be informed about any change in the publisher
     */
    protected void consumeEventQueue()
    {
        SimpleThread listenerItem;
        if (eventQueue != null && eventQueue.size() > 0)
        {
            Object curEventItem = eventQueue.get(0);
            if (DEBUG)
            {
                printDebug("READ EVENT: " + curEventItem);
            }//if(DEBUG)
            eventQueue.remove(0);
            if (eventListenerQueue != null)
            {
                // routing of the event to any potential listener
                for (int i = 0; i < eventListenerQueue.size(); i++)
                {
                    listenerItem = (SimpleThread) eventListenerQueue.get(i);
                    if (DEBUG)
                    {
                        printDebug("EVENT:" + curEventItem + " ROUTED TO " + listenerItem);
                    }//if(DEBUG)
                    listenerItem.addToEventQueue(curEventItem);
                }//for(int i=0;i<eventListenerQueue.size();i++){
            }//if(eventListenerQueue!=null){
        }//if(eventQueue!=null){
    }//consumeEventQueue    

    public synchronized void addToEventQueue(Object obj)
    {
        if (eventQueue == null)
        {
            eventQueue = new Vector(5);
        }//if(eventQueue==null)
        eventQueue.add(obj);
    }//addToEventQueue

    public void addToEventListenerQueue(Object obj)
    {
        if (obj == null)
        {
            System.out.println("addToEventListenerQueue: trying to add NULL listener!!!");
        } else
        {
            if (eventListenerQueue == null)
            {
                eventListenerQueue = new Vector(5);
            }//if(eventListenerQueue==null)
            eventListenerQueue.add(obj);
            if (DEBUG)
            {
                addToEventQueue("ADDED LISTENER " + obj);
            }//if(DEBUG)
        }//if(obj==null)else
    }//addToEventListenerQueue    

    public void removeFromEventListenerQueue(Object obj)
    {
        if (obj == null)
        {
            System.out.println("removeFromEventListenerQueue: trying to add NULL listener!!!");
        } else if (eventListenerQueue != null)
        {
            eventListenerQueue.remove(obj);
        }//if(obj==null)else
    }//removeFromEventListenerQueue
}//class
