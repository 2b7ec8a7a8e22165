/*
 * Process-wide holder for one MenuListener with a count of setResource calls. Each set replaces
 * the listener and adds one; each release subtracts one, and at zero or below the listener is
 * cleared.
 */
package brimeren;

import java.util.concurrent.atomic.AtomicInteger;

public class ResourceHolder {
    private static volatile ResourceHolder instance;
    private AtomicInteger refCount=new AtomicInteger(0);
    MenuListener resource;
    private ResourceHolder(){
    }

    public static synchronized ResourceHolder getInstance(){
        if(instance==null){
            synchronized (ResourceHolder.class){
                if(instance==null){
                    instance=new ResourceHolder();
                }
            }
        }
        return instance;
    }

    public void setResource(MenuListener resource){
        this.resource=resource;
        refCount.addAndGet(1);
    }

    public void release(){
        // Example: set, set, release leaves the count at 1 and keeps the second listener.
        if(refCount.decrementAndGet()<=0){
            resource=null;
        }
    }

    public MenuListener getResource(){
        return this.resource;
    }
}
