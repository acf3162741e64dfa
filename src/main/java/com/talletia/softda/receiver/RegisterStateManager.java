package com.talletia.softda.receiver;

/**
 * Whether a call is waiting for the peer's invite after this phone asked to register (the calling
 * screen feeds the register result back at once while one is awaited).
 */
public class RegisterStateManager {
    private static final RegisterStateManager INSTANCE = new RegisterStateManager();

    private volatile boolean waitingInvite;

    private RegisterStateManager() {
    }

    public static RegisterStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isWaitingInvite() {
        return waitingInvite;
    }

    public void setWaitingInvite(boolean waitingInvite) {
        this.waitingInvite = waitingInvite;
    }

    public void resetWaitingInvite() {
        waitingInvite = false;
    }
}
