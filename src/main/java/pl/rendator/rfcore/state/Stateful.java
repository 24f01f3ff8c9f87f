package pl.rendator.rfcore.state;

/**
 * Object with a status counter and an attached value
 */
public interface Stateful {
    /**
     * BaseStatus uses -1 here to mean unknown. Other values count waiting items.
     */
    int getStatus();    //return status
    void setValue(Object o); //value := o
    Object getValue();  //return value
    void setState(Object o) throws StateException;
    void refresh();     // renew value
    void updateStatus(); //renew status
    int measure();
}
