package me.AlteRio.leaderheads;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * A stand-in server in a fresh folder, with the plugin loaded from target/classes as the server
 * loads a jar. Files are written before start(); console lines, ticks and output afterwards.
 */
class StandInRun {
	final File folder;
	final StandInServer server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	StandInRun() throws IOException {
		folder = Files.createTempDirectory("standin").toFile();
		server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
	}

	/** Writes a file below the server folder, e.g. "plugins/Vault/balances.yml". */
	StandInRun write(String path, String content) throws IOException {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(folder, path).toPath()), StandardCharsets.UTF_8);
	}

	StandInRun start() throws Exception {
		server.start();
		server.loadPlugin(new File("target/classes"));
		return this;
	}

	/** Runs console lines and returns what they printed. */
	String console(String... lines) {
		output.reset();
		for (String line : lines) {
			server.command(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	/** Two ticks: the due updates run (async ones awaited), then the sign and head changes. */
	void updateBoards() {
		server.tick();
		server.getScheduler().awaitAsync();
		server.tick();
	}

	String output() {
		return output.toString(StandardCharsets.UTF_8);
	}

	void stop() {
		server.stop();
	}
}
