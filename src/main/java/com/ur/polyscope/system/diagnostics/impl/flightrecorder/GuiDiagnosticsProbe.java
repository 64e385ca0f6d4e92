/*
 * Supplies flight-recorder reports with the diagnostics log files. getFileAttachments scans the
 * report folder named by FailureReport and collects each regular file whose name starts with the
 * simple name of UIBlockedWatcher or HeapThresholdWatcher. Each match is attached under the
 * gui-diagnostics folder as UTF-8 plain text. The probe writes no text of its own, start and stop
 * do nothing, and it applies to every trigger type.
 */
package com.ur.polyscope.system.diagnostics.impl.flightrecorder;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.net.MediaType;
import com.ur.polyscope.flightrecorder.FlightRecorderProbe;
import com.ur.polyscope.flightrecorder.FlightRecorderTriggerType;
import com.ur.polyscope.flightrecorder.attachment.AttachmentCollector;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachment;
import com.ur.polyscope.flightrecorder.attachment.FlightRecorderAttachmentFactory;
import com.ur.polyscope.system.diagnostics.impl.FailureReport;
import com.ur.polyscope.system.diagnostics.impl.UIBlockedWatcher;
import com.ur.polyscope.system.diagnostics.impl.profile.HeapThresholdWatcher;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class GuiDiagnosticsProbe implements FlightRecorderProbe {

	private final FlightRecorderAttachmentFactory attachmentFactory;
	/**
	 * Folder inside the report attachments under which the matched log files are placed.
	 */
	private static final String TARGET_DEBUG_LOGS_FOLDER_NAME = "gui-diagnostics";

	@Inject
	public GuiDiagnosticsProbe(final FlightRecorderAttachmentFactory attachmentFactory) {
		this.attachmentFactory = attachmentFactory;
	}

	@Override
	public String getName() {
		return "GUI Diagnostics";
	}

	@Override
	public void write(final PrintStream printStream) {}

	@Override
	public List<FlightRecorderAttachment> getFileAttachments() {
		final AttachmentCollector collector = new AttachmentCollector(attachmentFactory);

		addLogFilesForClass(collector, UIBlockedWatcher.class);
		addLogFilesForClass(collector, HeapThresholdWatcher.class);

		return collector.asList();
	}

	private void addLogFilesForClass(final AttachmentCollector collector, final Class<?> clazz) {
		// listFiles returns null when the path is not a readable directory, and then this class
		// contributes no files.
		File[] files = new File(FailureReport.getReportFolderPath()).listFiles();

		if (files != null) {
			Collection<File> logFiles = Collections2.filter(Arrays.asList(files), new Predicate<File>() {
				@Override
				public boolean apply(final File file) {
					// The prefix test is case-sensitive and uses the simple name, so
					// HeapThresholdWatcher.log matches while heapthresholdwatcher.log does not,
					// and directories never match.
					return file.isFile() && file.getName().startsWith(clazz.getSimpleName());
				}
			});

			for (File eachFile : logFiles) {
				collector.collect(eachFile, TARGET_DEBUG_LOGS_FOLDER_NAME, MediaType.PLAIN_TEXT_UTF_8.toString());
			}
		}
	}

	@Override
	public void start() {}

	@Override
	public void stop() {}

	@Override
	public Set<FlightRecorderTriggerType> getApplicableReportTypes() {
		return EnumSet.allOf(FlightRecorderTriggerType.class);
	}
}
