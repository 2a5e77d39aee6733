package it.ellavo.wsn.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.WizardNewFileCreationPage;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.wizards.newresource.BasicNewFileResourceWizard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Dashboard's jobs, driven as a user would: projects selected in the Project Explorer, buttons
 * clicked through their selection listeners, and the modal dialogs they open answered from a
 * runnable queued before the click.
 */
public class DashboardViewTest {

	private static final String DASHBOARD = "it.ellavo.wsn.common.DashboardView";
	private static final String WEAVER = "org.eclipse.gmt.weaver.globalWeaverEditorID";
	private static final String NOT_SPECIFIED = "<not specified>";
	private static final String[] ROWS = { "sa", "node", "env", "map", "dep" };

	private IWorkbenchPage page;
	private IViewPart explorer;
	private DashboardView dashboard;

	@Before
	public void showViews() throws Exception {
		page = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		dashboard = (DashboardView) page.showView(DASHBOARD);
		explorer = page.showView(IPageLayout.ID_PROJECT_EXPLORER);
	}

	@After
	public void closeEditors() {
		// Passing false closes without saving, so no save prompt can block the next test.
		page.closeAllEditors(false);
	}

	/** The view follows the project selected in the Project Explorer; *.map and *.dep open in the weaver editor. */
	@Test
	public void selectingAProjectFillsTheDashboard() throws Exception {
		select(project("Alpha", "net.Sa"));

		assertEquals("Project: Alpha", this.<Label>widget("projectLabel").getText());
		for (String row : ROWS) {
			assertEquals(NOT_SPECIFIED, this.<Label>widget(row + "Label").getText());
			assertTrue(row, this.<Button>widget(row + "SelectBtn").isEnabled());
			assertTrue(row, this.<Button>widget(row + "CreateBtn").isEnabled());
			assertFalse(row, this.<Button>widget(row + "EditBtn").isEnabled());
		}
		IEditorRegistry editors = PlatformUI.getWorkbench().getEditorRegistry();
		// The weaver mapping covers only *.map and *.dep, while *.txt keeps the platform's text
		// editor.
		assertEquals(WEAVER, editors.getDefaultEditor("net.map").getId());
		assertEquals(WEAVER, editors.getDefaultEditor("net.dep").getId());
		assertEquals("org.eclipse.ui.DefaultTextEditor", editors.getDefaultEditor("notes.txt").getId());
	}

	/** A picked file is shown relative to its project and saved; a folder or a cancel changes nothing. */
	@Test
	public void selectKeepsOnlyAPickedFile() throws Throwable {
		IProject project = project("Beta", "models/net.Sa");
		select(project);

		pick("sa", project.getFile("models/net.Sa"));
		assertEquals("models/net.Sa", this.<Label>widget("saLabel").getText());
		assertTrue(this.<Button>widget("saEditBtn").isEnabled());
		assertEquals("models/net.Sa", saved("Beta").getString("sa"));

		// Picking a folder counts as no choice, the same as cancelling.
		pick("node", project.getFolder("models"));
		pick("env", null);
		for (String row : new String[] { "node", "env" }) {
			assertEquals(NOT_SPECIFIED, this.<Label>widget(row + "Label").getText());
			assertFalse(this.<Button>widget(row + "EditBtn").isEnabled());
			// The placeholder text itself is what gets stored.
			assertEquals(NOT_SPECIFIED, saved("Beta").getString(row));
		}
	}

	/** Edit opens the row's file in the row's editor. */
	@Test
	public void editOpensTheFileInTheRowsEditor() throws Throwable {
		IProject project = project("Gamma", "net.Sa", "net.map", "net.dep");
		select(project);

		String[][] rows = { { "sa", "net.Sa", "sa.diagram.part.SaDiagramEditorID" }, { "map", "net.map", WEAVER },
				{ "dep", "net.dep", WEAVER } };
		for (String[] row : rows) {
			pick(row[0], project.getFile(row[1]));
			click(row[0] + "EditBtn");
			IEditorPart editor = page.getActiveEditor();
			assertEquals(row[2], editor.getEditorSite().getId());
			assertEquals(project.getFile(row[1]), editor.getEditorInput().getAdapter(IFile.class));
		}
	}

	/** Create opens the row's wizard on the current project, and finishing it creates the file there. */
	@Test
	public void createOpensTheRowsWizardOnTheCurrentProject() throws Throwable {
		IProject project = project("Delta");
		select(project);

		clickAndAnswer("mapCreateBtn", WizardDialog.class, dialog -> {
			WizardNewFileCreationPage filePage = (WizardNewFileCreationPage) dialog.getCurrentPage();
			assertTrue(filePage.getWizard() instanceof BasicNewFileResourceWizard);
			assertEquals(project.getFullPath(), filePage.getContainerFullPath());
			filePage.setFileName("new.map");
			press(dialog, IDialogConstants.FINISH_ID);
		});
		assertTrue(project.getFile("new.map").exists());
	}

	/** The choices come back from memento.xml when the view is shown again, each project its own. */
	@Test
	public void savedChoicesComeBackWhenTheViewIsShownAgain() throws Throwable {
		IProject first = project("Epsilon", "first.Sa");
		IProject second = project("Zeta", "second.Sa");
		select(first);
		pick("sa", first.getFile("first.Sa"));
		select(second);
		pick("sa", second.getFile("second.Sa"));

		// Hiding disposes the view and showing creates a new one, so the labels can come only from
		// memento.xml.
		page.hideView(dashboard);
		dashboard = (DashboardView) page.showView(DASHBOARD);

		select(first);
		assertEquals("first.Sa", this.<Label>widget("saLabel").getText());
		select(second);
		assertEquals("second.Sa", this.<Label>widget("saLabel").getText());
	}

	/** A stored file that is gone shows as not specified, with its Edit off. */
	@Test
	public void aDeletedFileShowsAsNotSpecified() throws Throwable {
		IProject project = project("Eta", "net.Env");
		IProject other = project("Theta");
		select(project);
		pick("env", project.getFile("net.Env"));

		project.getFile("net.Env").delete(true, null);
		// The view updates only when the selection changes, so another project is selected before
		// going back.
		select(other);
		select(project);
		assertEquals(NOT_SPECIFIED, this.<Label>widget("envLabel").getText());
		assertFalse(this.<Button>widget("envEditBtn").isEnabled());
	}

	private interface Answer<T> {
		void to(T dialog) throws Exception;
	}

	/** An open project holding the given empty files, each at most one folder deep. */
	private static IProject project(String name, String... files) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Creating a project that already exists fails, and the workspace outlives each test, so
		// every test uses its own project name.
		project.create(null);
		project.open(null);
		for (String path : files) {
			IFile file = project.getFile(path);
			// Only the file's direct parent is created, which limits paths to one folder deep.
			if (file.getParent() instanceof IFolder folder && !folder.exists()) {
				folder.create(true, true, null);
			}
			file.create(new ByteArrayInputStream(new byte[0]), true, null);
		}
		return project;
	}

	/** Selects the project in the Project Explorer, as a click there would, once the explorer shows it. */
	private void select(IProject project) throws InterruptedException {
		// The explorer is made the active part first, as it would be after a user clicks in it.
		page.activate(explorer);
		StructuredSelection selection = new StructuredSelection(project);
		Display display = Display.getCurrent();
		// The explorer may not list a just-created project until its pending refresh has been
		// dispatched. The loop retries up to 250 times with a 20 ms pause, about 5 s plus dispatch
		// time.
		for (int tries = 0; tries < 250 && !selection.equals(explorer.getSite().getSelectionProvider().getSelection()); tries++) {
			while (display.readAndDispatch()) {
			}
			((ISetSelectionTarget) explorer).selectReveal(selection);
			Thread.sleep(20);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T widget(String name) throws ReflectiveOperationException {
		// Widgets are read from DashboardView's private fields by name, so renaming a field there
		// breaks these tests.
		Field field = DashboardView.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(dashboard);
	}

	private void click(String button) throws ReflectiveOperationException {
		this.<Button>widget(button).notifyListeners(SWT.Selection, new Event());
	}

	/** Clicks the button; the dialog of the given type that it opens gets the answer. */
	private <T extends Dialog> void clickAndAnswer(String button, Class<T> type, Answer<T> answer) throws Throwable {
		// A click that opens a modal dialog does not return until the dialog closes, because the
		// dialog runs its own event loop. The answer therefore has to be queued before the click,
		// as a timer that the dialog's loop will run.
		Throwable[] failure = new Throwable[1];
		Display display = Display.getCurrent();
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// JFace windows store themselves as their shell's data, which is how the
					// dialog is found among the open shells.
					if (type.isInstance(shell.getData())) {
						T dialog = type.cast(shell.getData());
						try {
							answer.to(dialog);
						}
						catch (Throwable e) {
							// An exception thrown here would stay inside the dialog's event loop,
							// so it is kept for the test. Closing the dialog lets the click
							// return.
							failure[0] = e;
							dialog.close();
						}
						return;
					}
				}
				// The dialog is not open yet, so check again in 100 ms.
				display.timerExec(100, this);
			}
		});
		click(button);
		// This point is reached only after the dialog has closed, and the kept failure is rethrown
		// on the test's thread.
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Clicks the row's Select and picks the resource in the workspace tree, or cancels when it is null. */
	private void pick(String row, IResource resource) throws Throwable {
		clickAndAnswer(row + "SelectBtn", ElementTreeSelectionDialog.class, dialog -> {
			if (resource != null) {
				// getTreeViewer is protected and is reached reflectively. Passing true also
				// reveals the selected item.
				Method viewer = ElementTreeSelectionDialog.class.getDeclaredMethod("getTreeViewer");
				viewer.setAccessible(true);
				((TreeViewer) viewer.invoke(dialog)).setSelection(new StructuredSelection(resource), true);
			}
			press(dialog, resource != null ? IDialogConstants.OK_ID : IDialogConstants.CANCEL_ID);
		});
	}

	private static void press(Dialog dialog, int buttonId) throws ReflectiveOperationException {
		// buttonPressed is protected. Calling it takes the same path as pressing the button, e.g.
		// FINISH_ID runs the wizard's finish.
		Method buttonPressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
		buttonPressed.setAccessible(true);
		buttonPressed.invoke(dialog, buttonId);
	}

	/** The project's entry in memento.xml at the workspace location. */
	private static IMemento saved(String project) throws Exception {
		// memento.xml is read straight from the file system at the workspace root, outside any
		// project.
		String file = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("memento.xml").toOSString();
		try (Reader reader = new FileReader(file)) {
			for (IMemento entry : XMLMemento.createReadRoot(reader).getChildren("Project")) {
				if (project.equals(entry.getString("ProjectName"))) {
					return entry;
				}
			}
		}
		throw new AssertionError("no entry for " + project + " in " + file);
	}
}
