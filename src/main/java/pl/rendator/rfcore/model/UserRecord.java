package pl.rendator.rfcore.model;

import com.parse.ParseUser;

import pl.rendator.rfcore.AppState;
import pl.rendator.rfcore.state.StateException;
import pl.rendator.rfcore.state.Stateful;

/**
 * A record made on this device for its user: it names the user, the device and its own format
 * version, and is kept in one of the session's modules.
 */
public abstract class UserRecord extends Entity {

    private UserField user = new UserField(this, "user");
    private ReferenceField device = new ReferenceField(this, "device");
    private IntegerField version = new IntegerField(this, "version");

    public void setUser(ParseUser user) {
        this.user.setValue(user);
    }

    public void setDevice(Device device) {
        this.device.setValue(device);
    }

    public void setVersion(int version) {
        this.version.setValue(version);
    }

    /**
     * Takes the session's current user and device.
     */
    public void setSession(AppState state) {
        setUser(state.getCurrentUser());
        setDevice(state.getDevice());
    }

    /**
     * The module of the session that keeps records of this kind.
     */
    public abstract Stateful getRepository(AppState state);

    /**
     * Hands the record to its module, which keeps it.
     */
    public void save(AppState state) throws StateException {
        Stateful repository = getRepository(state);
        if (repository == null) {
            throw new StateException();
        }
        repository.setState(this);
    }
}
