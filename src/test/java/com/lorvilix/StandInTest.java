package com.lorvilix;

import com.lorvilix.constants.Constants;
import com.lorvilix.stub.AdServerStub;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the ad server stand-in on a free loopback port with a data folder of the test's own, and points the
 * library at it.
 */
public abstract class StandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected AdServerStub server;
    protected File data;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder();
        server = new AdServerStub(0, data);
        Constants.endpoints = new String[] {"http://127.0.0.1:" + server.getPort() + "/"};
        Constants.endpointIndex = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void answer(String file, String json) throws Exception {
        Files.write(new File(data, file).toPath(), json.getBytes("UTF-8"));
    }
}
