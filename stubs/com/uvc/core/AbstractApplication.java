// Stand-in for the host application's base class: the services a module reaches through it.
package com.uvc.core;

import com.uvc.module.PluggablePanelInterface;
import com.uvc.services.AddressBookModuleInterface;
import com.uvc.services.BrowserHandler;
import com.uvc.services.GlobalPoolInterface;
import com.uvc.services.MessengerModuleInterface;
import com.uvc.services.UserPreferenceDataInterface;
import java.awt.Component;
import pool.client.AddressBook;
import pool.client.GlobalPool;
import pool.client.Messenger;
import shared.UserPreferences;

public abstract class AbstractApplication implements ApplicationInterface {
    protected final GlobalPool globalPool;
    protected final UserPreferences userPreferences;
    private final ThreadPool threadPool = new ThreadPool();
    private final EditHistory undoManager = new EditHistory();
    private final MenuBuilder menuBuilder = new MenuBuilder();
    private final Messenger messenger;
    private final AddressBook addressBook;
    private final BrowserHandler browserHandler;

    protected AbstractApplication(GlobalPool globalPool) {
        this.globalPool = globalPool;
        this.userPreferences = new UserPreferences(globalPool);
        this.messenger = new Messenger(globalPool);
        this.addressBook = new AddressBook(globalPool);
        this.browserHandler = new BrowserHandler(globalPool.getOutboxFolder());
    }

    public GlobalPoolInterface getGlobalPool() { return globalPool; }

    public UserPreferenceDataInterface getUserPreferenceData() { return userPreferences; }

    public ThreadPool getThreadPool() { return threadPool; }

    public EditHistory getUndoManager() { return undoManager; }

    public MenuBuilder getMenuBuilder() { return menuBuilder; }

    public MessengerModuleInterface getMessengerModule() { return messenger; }

    public AddressBookModuleInterface getAddressBookModule() { return addressBook; }

    public BrowserHandler getBrowserHandler() { return browserHandler; }

    /** Panels other modules contribute to a window of this type; no other module runs here. */
    public PluggablePanelInterface[] getPluggablePanels(ApplicationInterface.PluggablePanelType type) {
        return new PluggablePanelInterface[0];
    }

    public boolean isSandboxRestricted() { return false; }

    /** The host's spell checker; none in this stand-in. */
    public Object getSpellCheck() { return null; }

    /** The host notes which module panel is on screen; a single-module stand-in has nothing to switch. */
    public void modulePanelShown(Component panel) {
    }

    /** The host passes the users checked on a saved item to its other clients; none runs against this stand-in. */
    public void setItems(com.uvc.ui.model.ListItem[] items, boolean notify, Object module) {
    }

    /** The host's desktop helpers; given by UVCApplication. */
    public abstract com.uvc.ui.DesktopExtensions getDesktopExtensions();

    /** The host's print dialog; given by UVCApplication. */
    public abstract void showPrintDialog(java.awt.Frame owner, PluggablePanelInterface[] panels, boolean preview, Object options);
}
