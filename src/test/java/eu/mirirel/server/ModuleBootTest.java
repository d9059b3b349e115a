package eu.mirirel.server;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import eu.mirirel.apicheck.FrameworkValidatorXposed;
import eu.mirirel.host.ModuleHost;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class ModuleBootTest {

    @Test
    public void afterBootTheServersAreFoundAndTheModuleIsActive() throws Throwable {
        ModuleHost.boot();
        assertNotNull(ServerLocator.getSettingsServer());
        assertNotNull(ServerLocator.getInterceptionServer());
        assertNotNull(ServerLocator.getManagementServer());
        assertTrue(FrameworkValidatorXposed.isModuleActive());
    }
}
