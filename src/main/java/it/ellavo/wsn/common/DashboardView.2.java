/*
 * Shows a dashboard view that tracks five model files for the project selected in the Project
 * Explorer: sa, node, env, map and dep, each with a label plus Select, Edit and Create buttons.
 * init builds an in-memory memento tree and copies the per-project "Project" children from
 * memento.xml under the workspace location; init then registers a selection listener. Picking a
 * project finds or creates that project's child, then fills the labels and enables the buttons.
 * Select stores a project-relative path in the child and rewrites the file through saveState. Edit
 * opens the stored file with a fixed editor id, and Create runs a new-file wizard.
 */
package it.ellavo.wsn.common;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.navigator.resources.ProjectExplorer;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * Workbench view whose state lives in two places: the widgets, and an IMemento tree that is kept
 * in sync with the labels and written to a file in the workspace location.
 */
public class DashboardView extends ViewPart {

	 /**
	  * Placeholder shown in labels and stored in the memento for empty slots. It is also the value
	  * of CurrentProject until a project is picked, and createPartControl tests for that to
	  * disable Edit and Create.
	  */
	 private static String notSpecified = "<not specified>";
	 /**
	  * Appended to the workspace root's file-system location, giving <workspace>/memento.xml; init
	  * reads this file and saveState writes it.
	  */
	 private static String mementoFileName = "/memento.xml";
	 /**
	  * Editor ids passed to openEditor by the Edit buttons; the mapping and deployment slots use
	  * the same id.
	  */
	 private static String saEditor = "sa.diagram.part.SaDiagramEditorID";
	 private static String nodeEditor = "node.diagram.part.NodeDiagramEditorID";
	 private static String envEditor = "envEditor";
	 private static String mapEditor = "org.eclipse.gmt.weaver.globalWeaverEditorID";
	 private static String depEditor = "org.eclipse.gmt.weaver.globalWeaverEditorID";
	 /**
	  * New-wizard ids looked up in the workbench wizard registry by the Create buttons; an id that
	  * is not registered makes Create do nothing.
	  */
	 private static String saWizard = "sa.diagram.part.SaCreationWizardID";
	 private static String nodeWizard = "node.diagram.part.NodeCreationWizardID";
	 private static String envWizard = "dorteTo.wizard";
	 private static String mapWizard = "it.ellavo.wsn.mapping.wizards.MappingWizard";
	 private static String depWizard = "it.ellavo.wsn.deployment.wizards.DeploymentWizard";

    /**
     * Name of the project last picked in the Project Explorer. It is prefixed to label paths to
     * build workspace paths, and it picks the project used as dialog input and as the wizard
     * selection.
     */
    private String CurrentProject;
    /**
     * Root of the in-memory tree: placeholder attributes set by init, plus one "Project" child per
     * project loaded from file or selected; saveState writes this whole tree.
     */
    private IMemento memento;
    /**
     * Either the root, before any project is picked, or the "Project" child of CurrentProject;
     * Select writes the chosen path into whatever this points at.
     */
    private IMemento currentMemento;
    /**
     * Kept so the selection dialog and wizard dialog can use its shell as parent.
     */
    private Composite mainComposite;
	/**
	 * Each slot has a label holding the project-relative path, a Select button, an Edit button
	 * enabled only when that path exists, and a Create button.
	 */
	private Button saSelectBtn;
	private Button saEditBtn;
	private Button saCreateBtn;
	private Label saLabel;
	private Button nodeSelectBtn;
	private Button nodeEditBtn;
	private Button nodeCreateBtn;
	private Label nodeLabel;
	private Button envSelectBtn;
	private Button envEditBtn;
	private Button envCreateBtn;
	private Label envLabel;
	private Button mapSelectBtn;
	private Button mapEditBtn;
	private Button mapCreateBtn;
	private Label mapLabel;
	private Button depSelectBtn;
	private Button depEditBtn;
	private Button depCreateBtn;
	private Label depLabel;
	private Label projectLabel;

	// reacts to selections in the Project Explorer
	private ISelectionListener mylistener = new ISelectionListener() {
		@Override
		public void selectionChanged(IWorkbenchPart part, ISelection selection) {
			// Text and other non-structured selections are ignored, so the dashboard keeps showing
			// the last picked project.
			if (!(selection instanceof IStructuredSelection))
				return;

			// Only Project Explorer events are handled; the cast relies on that view's structured
			// selection being a tree selection.
			if (part instanceof ProjectExplorer) {
				getProjectMementoValues((ITreeSelection) selection);
			}
		} 
	};
     
     /**
     * This focuses on the view.
     */
    @Override
    public void setFocus() {
		// Relies on createPartControl having run, since saEditBtn is only created there.
		this.saEditBtn.setFocus();
    }

    @Override
    public void dispose() {
        // Unregisters the listener added in init; otherwise the window's selection service would
        // keep a reference to this view and call getProjectMementoValues on disposed labels.
        this.getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(mylistener);
        super.dispose();
    }

    /**
     * Persist the state of the selected elements.
     */
    @Override
    public void saveState(IMemento memento){
        // The workbench-supplied memento only goes to super; what is written is this view's own
        // tree. handleBrowseFile also calls this after every pick, so the file is updated without
        // waiting for shutdown.
        super.saveState(memento);
		try{
          IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
          // The file path is the workspace location string plus "/memento.xml"; each call rewrites
          // the file from scratch with the full tree.
          FileWriter fw = new FileWriter(root.getLocation().toString() + mementoFileName);
          ((XMLMemento)this.memento).save(fw);
		}catch (IOException e){e.printStackTrace();}
    } // saveState()

    /**
     * Gets the selection from the Project Explorer.
     *
     * @param treeSelection
     */
    protected void getProjectMementoValues(ITreeSelection treeSelection){

		// Every selected path is processed in turn and each project overwrites the labels, so with
		// several projects selected the dashboard ends up showing the last one.
		for (TreePath path : treeSelection.getPaths()) {
			// Only first segments whose string form starts with "P/" are treated as projects; for
			// example "P/demo" becomes the project name "demo", and other selections are skipped.
			String project = path.getFirstSegment().toString();
			if (project.startsWith("P/")) {
				project = project.replace("P/", "");
				this.projectLabel.setText("Project: " + project);
				this.CurrentProject = project;

				 // search in memento the project
				 // if not found create a new one
				 currentMemento = memento;
				 IMemento[] mementoCh = memento.getChildren("Project");
				 for (IMemento m : mementoCh){
				 	// Names are compared exactly and the first matching child wins, so a duplicate
				 	// child later in the list is never used.
				 	if (m.getString("ProjectName").equals(project)){
				 		// force reference in memento
				 		currentMemento = m;
				 		break;
				 	}
				 }

				 // A project seen for the first time gets a child with all five slots set to the
				 // placeholder; it becomes part of the tree, and so of the file, even if no file
				 // is ever chosen.
				 if (currentMemento == null || currentMemento.equals(memento)){
				 	currentMemento = memento.createChild("Project");
				 	currentMemento.putString("ProjectName", project);
				 	currentMemento.putString("sa", notSpecified);
				 	currentMemento.putString("node", notSpecified);
				 	currentMemento.putString("env", notSpecified);
				 	currentMemento.putString("map", notSpecified);
				 	currentMemento.putString("dep", notSpecified);

				 }

				// update the labels
				this.saLabel.setText(currentMemento.getString("sa"));
				this.nodeLabel.setText(currentMemento.getString("node"));
				this.envLabel.setText(currentMemento.getString("env"));
				this.mapLabel.setText(currentMemento.getString("map"));
				this.depLabel.setText(currentMemento.getString("dep"));

				// Tooltips are copied before the existence check, so a label reset to the
				// placeholder still shows the stored path as its tooltip; labels have fixed
				// widths, e.g. 154 - 22 = 132 pixels for sa.
				this.saLabel.setToolTipText(saLabel.getText());
				this.nodeLabel.setToolTipText(nodeLabel.getText());
				this.envLabel.setToolTipText(envLabel.getText());
				this.mapLabel.setToolTipText(mapLabel.getText());
				this.depLabel.setToolTipText(depLabel.getText());

				// enable all the button behaviour
				this.saSelectBtn.setEnabled(true);
				this.nodeSelectBtn.setEnabled(true);
				this.envSelectBtn.setEnabled(true);
				this.mapSelectBtn.setEnabled(true);
				this.depSelectBtn.setEnabled(true);
				
				this.saCreateBtn.setEnabled(true);
				this.nodeCreateBtn.setEnabled(true);
				this.envCreateBtn.setEnabled(true);
				this.mapCreateBtn.setEnabled(true);
				this.depCreateBtn.setEnabled(true);				
				
				// Edit is enabled per slot only when its file exists in CurrentProject.
				setEditButtonEnable(this.saLabel,this.saEditBtn);
				setEditButtonEnable(this.nodeLabel,this.nodeEditBtn);
				setEditButtonEnable(this.envLabel,this.envEditBtn);
				setEditButtonEnable(this.mapLabel,this.mapEditBtn);
				setEditButtonEnable(this.depLabel,this.depEditBtn);
			}
		}
    } // getProjectMementoValues()

	/**
	 * This enables or disables the edit button of the view if the file
	 * corrisponding to the label attribute doesn't exists.
	 *
	 * @param label
	 * @param editBtn
	 */
	private void setEditButtonEnable(Label label, Button editBtn) {
		// Builds "<project>/<label text>", e.g. "demo/models/a.sa". A placeholder label is checked
		// the same way, so Edit turns off unless a file with that literal name exists.
		IFile configFile = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(new Path(this.CurrentProject + "/" + label.getText()));
		if (!configFile.exists()) {
			editBtn.setEnabled(false);
			// Only the displayed text is reset; the memento keeps the old path, and handleEditFile
			// later uses this label text.
			label.setText(notSpecified);
		} else {
			editBtn.setEnabled(true);
		}
	}

    /**
     * When loading a workbench with a previously saved view, the init
     * method will be called with the IMemento which was returned by saveState.
     *
     * @param site
     * @param memento
     * @throws org.eclipse.ui.PartInitException
     */
	@Override
	public void init(IViewSite site, IMemento memento) throws PartInitException {
		// The workbench calls init before createPartControl, so the fields set here are ready when
		// the widgets read currentMemento and CurrentProject.
		super.init(site, memento);
		this.memento = memento;
		if (this.memento == null) {
			// A null memento means there is no saved workbench state; a fresh "view" root is used
			// instead.
			this.memento = XMLMemento.createWriteRoot("view");
		}
		// The root-level placeholder attributes make the labels and project label start as "<not
		// specified>", and they overwrite any values the given memento held.
		currentMemento = this.memento;
		CurrentProject = notSpecified;
		currentMemento.putString("sa", notSpecified);
		currentMemento.putString("node", notSpecified);
		currentMemento.putString("env", notSpecified);
		currentMemento.putString("map", notSpecified);
		currentMemento.putString("dep", notSpecified);
		currentMemento.putString("ProjectName", notSpecified);
		
		// selection service used to follow the Project Explorer selection
		ISelectionService selSrvc = this.getSite().getWorkbenchWindow()
				.getSelectionService();

		//This is the listener that gets the selection service on the view
		selSrvc.addSelectionListener(mylistener);
		
        // load the project states saved in the workspace
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        // try-with-resources closes the reader. A missing file, as on first use, is ignored
        // silently; parse and IO errors are printed, and the view continues with only the
        // placeholder root.
        try(FileReader fr = new FileReader(root.getLocation().toString() + mementoFileName)){
          XMLMemento xmlMem = XMLMemento.createReadRoot(fr);
          // Only "Project" children are copied, and they are appended after any children the given
          // memento already had.
          for(IMemento child : xmlMem.getChildren("Project")){
            // deep copy from file memento to memory memento
            IMemento c = this.memento.createChild(child.getType());
            c.putMemento(child);
          }
        }catch (WorkbenchException e) {
          e.printStackTrace();
        }catch (FileNotFoundException e) {
        }catch (IOException e) {
          e.printStackTrace();
      }
	} // init()
	
	 /**
     * This is the method called during the creation of the view,
     * when opening Eclipse, the one that creates all the design.
     *
     * @param parent
     */
    @Override
    public void createPartControl(Composite parent){

		// mainComposite is the same object as parent; it is stored for dialogs opened later.
		mainComposite = parent;

		FormLayout layout = new FormLayout();
		parent.setLayout(layout);

		parent.setBackground(new Color(parent.getDisplay(), 0xD9, 0xD9, 0xD9));

		// The background image is loaded from a resource next to this class. Its size sets the
		// composite size and the bounds of the panel built at the end.
		Image backImg = new Image(mainComposite.getDisplay(), this.getClass().getResourceAsStream("DashboardGray.png"));
		parent.setSize(backImg.getBounds().width, backImg.getBounds().height);
		//------------------------------------
		// Project Label
		this.projectLabel = new Label(parent, SWT.NONE);
		FormData projectLabelData = new FormData();
		projectLabelData.top = new FormAttachment(0, 260);
		projectLabelData.left = new FormAttachment(0, 12);
		projectLabelData.right = new FormAttachment(0, 600);
		this.projectLabel.setLayoutData(projectLabelData);
		// At this point currentMemento is the root, so this reads the placeholder put there by
		// init.
		this.projectLabel.setText("Project: " + currentMemento.getString("ProjectName"));
		this.projectLabel.setForeground(new Color(parent.getDisplay(), 0x6F, 0x6F, 0x6F));
		this.projectLabel.setAlignment(SWT.LEFT);
		//------------------------------------
		// SA Label
		this.saLabel = new Label(parent, SWT.NONE);
		FormData saLabelData = new FormData();
		saLabelData.top = new FormAttachment(0, 49);
		saLabelData.left = new FormAttachment(0, 22);
		saLabelData.right = new FormAttachment(0, 154);
		this.saLabel.setLayoutData(saLabelData);
		// All five slot labels read the root's placeholder values here, because no project child
		// is selected yet.
		this.saLabel.setText(currentMemento.getString("sa"));
		this.saLabel.setForeground(new Color(parent.getDisplay(), 0x6F, 0x6F, 0x6F));
		this.saLabel.setBackground(new Color(parent.getDisplay(), 0xD5, 0xD5, 0xD5));
		this.saLabel.setAlignment(SWT.RIGHT);
		// SA Button Select
		this.saSelectBtn = new Button(parent, SWT.NONE);
		this.saSelectBtn.setText("Select");
		this.saSelectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				 String message = "Select a Service Assembly file";
				 String title = "Select a Service Assembly file model";
				 // The last argument is the attribute key under which the path is stored in the
				 // project's memento child.
				 handleBrowseFile(title, message, saLabel, saEditBtn, "sa");
			}
		});
		FormData saSelectBtnData = new FormData();
		saSelectBtnData.top = new FormAttachment(0, 69);
		saSelectBtnData.left = new FormAttachment(0, 28);
		saSelectBtnData.height = 21;
		this.saSelectBtn.setLayoutData(saSelectBtnData);
		// Select starts disabled without any project check; only getProjectMementoValues turns it
		// on.
		this.saSelectBtn.setEnabled(false);		
		// SA Button Edit
		this.saEditBtn = new Button(parent, SWT.NONE);
		this.saEditBtn.setText("Edit");
		this.saEditBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleEditFile(saLabel.getText(), saEditor);
			}
		});
		FormData saEditBtnData = new FormData();
		saEditBtnData.top = new FormAttachment(0, 69);
		saEditBtnData.left = new FormAttachment(0, 71);
		saEditBtnData.height = 21;
		this.saEditBtn.setLayoutData(saEditBtnData);

		// Edit and Create stay off while CurrentProject still holds the placeholder;
		// getProjectMementoValues enables them later.
		if (CurrentProject.equals(notSpecified))
			this.saEditBtn.setEnabled(false);
			// SA Button Create
		this.saCreateBtn = new Button(parent, SWT.NONE);
		this.saCreateBtn.setText("Create");
		this.saCreateBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCreateFile(saWizard);
			}
		});
		FormData saCreateBtnData = new FormData();
		saCreateBtnData.top = new FormAttachment(0, 69);
		saCreateBtnData.left = new FormAttachment(0, 103);
		saCreateBtnData.height = 21;
		this.saCreateBtn.setLayoutData(saCreateBtnData);
		
		if (CurrentProject.equals(notSpecified))
			this.saCreateBtn.setEnabled(false);
		// Node Label
		this.nodeLabel = new Label(parent, SWT.NONE);
		FormData nodeLabelData = new FormData();
		// The node slot sits in the top row like sa and env: labels at y 49 and buttons at y 69,
		// with each slot shifted right.
		nodeLabelData.top = new FormAttachment(0, 49);
		nodeLabelData.left = new FormAttachment(0, 203);
		nodeLabelData.right = new FormAttachment(0, 335);
		this.nodeLabel.setLayoutData(nodeLabelData);
		this.nodeLabel.setText(currentMemento.getString("node"));
		this.nodeLabel.setForeground(new Color(parent.getDisplay(), 0x6F, 0x6F, 0x6F));
		this.nodeLabel.setBackground(new Color(parent.getDisplay(), 0xD5, 0xD5, 0xD5));
		this.nodeLabel.setAlignment(SWT.RIGHT);
		// Node Button Select
		this.nodeSelectBtn = new Button(parent, SWT.NONE);
		this.nodeSelectBtn.setText("Select");
		this.nodeSelectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String message = "Select a Node file";
				String title = "Select a Node model";
				handleBrowseFile(title, message, nodeLabel, nodeEditBtn, "node");
			}
		});
		FormData nodeSelectBtnData = new FormData();
		nodeSelectBtnData.top = new FormAttachment(0, 69);
		nodeSelectBtnData.left = new FormAttachment(0, 208);
		nodeSelectBtnData.height = 21;
		this.nodeSelectBtn.setLayoutData(nodeSelectBtnData);
		this.nodeSelectBtn.setEnabled(false);
		// Node Button Edit
		this.nodeEditBtn = new Button(parent, SWT.NONE);
		this.nodeEditBtn.setText("Edit");
		this.nodeEditBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Passes the label's current text, so a label reset to the placeholder opens
				// nothing because that path is looked up and skipped.
				handleEditFile(nodeLabel.getText(), nodeEditor);
			}
		});
		FormData nodeEditBtnData = new FormData();
		nodeEditBtnData.top = new FormAttachment(0, 69);
		nodeEditBtnData.left = new FormAttachment(0, 251);
		nodeEditBtnData.height = 21;
		this.nodeEditBtn.setLayoutData(nodeEditBtnData);

		if (CurrentProject.equals(notSpecified))
			this.nodeEditBtn.setEnabled(false);
		// Node Button Create
		this.nodeCreateBtn = new Button(parent, SWT.NONE);
		this.nodeCreateBtn.setText("Create");
		this.nodeCreateBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCreateFile(nodeWizard);
			}
		});
		FormData nodeCreateBtnData = new FormData();
		nodeCreateBtnData.top = new FormAttachment(0, 69);
		nodeCreateBtnData.left = new FormAttachment(0, 283);
		nodeCreateBtnData.height = 21;
		this.nodeCreateBtn.setLayoutData(nodeCreateBtnData);
		if (CurrentProject.equals(notSpecified))
			this.nodeCreateBtn.setEnabled(false);
		// Environment Label
		this.envLabel = new Label(parent, SWT.NONE);
		FormData envLabelData = new FormData();
		envLabelData.top = new FormAttachment(0, 49);
		envLabelData.left = new FormAttachment(0, 385);
		envLabelData.right = new FormAttachment(0, 523);
		this.envLabel.setLayoutData(envLabelData);
		this.envLabel.setText(currentMemento.getString("env"));
		this.envLabel.setForeground(new Color(parent.getDisplay(), 0x6F, 0x6F, 0x6F));
		this.envLabel.setBackground(new Color(parent.getDisplay(), 0xD5, 0xD5, 0xD5));
		this.envLabel.setAlignment(SWT.RIGHT);
		// Environment Button Select
		this.envSelectBtn = new Button(parent, SWT.NONE);
		this.envSelectBtn.setText("Select");
		this.envSelectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String message = "Select an Environment file";
				String title = "Select an Environment model";
				// The "env" key ties this label to the "env" attribute read in
				// getProjectMementoValues.
				handleBrowseFile(title, message, envLabel, envEditBtn, "env");
			}
		});
		FormData envSelectBtnData = new FormData();
		envSelectBtnData.top = new FormAttachment(0, 69);
		envSelectBtnData.left = new FormAttachment(0, 391);
		envSelectBtnData.height = 21;
		this.envSelectBtn.setLayoutData(envSelectBtnData);
		this.envSelectBtn.setEnabled(false);
		// Environment Button Edit
		this.envEditBtn = new Button(parent, SWT.NONE);
		this.envEditBtn.setText("Edit");
		this.envEditBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleEditFile(envLabel.getText(), envEditor);
			}
		});
		FormData envEditBtnData = new FormData();
		envEditBtnData.top = new FormAttachment(0, 69);
		envEditBtnData.left = new FormAttachment(0, 434);
		envEditBtnData.height = 21;
		this.envEditBtn.setLayoutData(envEditBtnData);

		if (CurrentProject.equals(notSpecified))
			this.envEditBtn.setEnabled(false);
		// Environment Button Create
		this.envCreateBtn = new Button(parent, SWT.NONE);
		this.envCreateBtn.setText("Create");
		this.envCreateBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCreateFile(envWizard);
			}
		});
		FormData envCreateBtnData = new FormData();
		envCreateBtnData.top = new FormAttachment(0, 69);
		envCreateBtnData.left = new FormAttachment(0, 466);
		envCreateBtnData.height = 21;
		this.envCreateBtn.setLayoutData(envCreateBtnData);
		if (CurrentProject.equals(notSpecified))
			this.envCreateBtn.setEnabled(false);
		// Mapping Label
		this.mapLabel = new Label(parent, SWT.NONE);
		FormData mapLabelData = new FormData();
		// Mapping and deployment form the bottom row: labels at y 208 and buttons at y 228.
		mapLabelData.top = new FormAttachment(0, 208);
		mapLabelData.left = new FormAttachment(0, 95);
		mapLabelData.right = new FormAttachment(0, 232);
		this.mapLabel.setLayoutData(mapLabelData);
		this.mapLabel.setText(currentMemento.getString("map"));
		this.mapLabel.setForeground(new Color(parent.getDisplay(), 0x6F, 0x6F, 0x6F));
		this.mapLabel.setBackground(new Color(parent.getDisplay(), 0xD5, 0xD5, 0xD5));
		this.mapLabel.setAlignment(SWT.RIGHT);
		// Mapping Button Select
		this.mapSelectBtn = new Button(parent, SWT.NONE);
		this.mapSelectBtn.setText("Select");
		this.mapSelectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String message = "Select a Mapping file";
				String title = "Select a Mapping model";
				handleBrowseFile(title, message, mapLabel, mapEditBtn, "map");
			}
		});
		FormData mapSelectBtnData = new FormData();
		mapSelectBtnData.top = new FormAttachment(0, 228);
		mapSelectBtnData.left = new FormAttachment(0, 105);
		mapSelectBtnData.height = 21;
		this.mapSelectBtn.setLayoutData(mapSelectBtnData);
		this.mapSelectBtn.setEnabled(false);
		// Mapping Button Edit
		this.mapEditBtn = new Button(parent, SWT.NONE);
		this.mapEditBtn.setText("Edit");
		this.mapEditBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleEditFile(mapLabel.getText(), mapEditor);
			}
		});
		FormData mapEditBtnData = new FormData();
		mapEditBtnData.top = new FormAttachment(0, 228);
		mapEditBtnData.left = new FormAttachment(0, 148);
		mapEditBtnData.height = 21;
		this.mapEditBtn.setLayoutData(mapEditBtnData);

		if (CurrentProject.equals(notSpecified))
			this.mapEditBtn.setEnabled(false);
		// Mapping Button Create
		this.mapCreateBtn = new Button(parent, SWT.NONE);
		this.mapCreateBtn.setText("Create");
		this.mapCreateBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The wizard only creates a file; the label is not updated until the user picks
				// the new file with Select.
				handleCreateFile(mapWizard);
			}
		});
		FormData mapCreateBtnData = new FormData();
		mapCreateBtnData.top = new FormAttachment(0, 228);
		mapCreateBtnData.left = new FormAttachment(0, 181);
		mapCreateBtnData.height = 21;
		this.mapCreateBtn.setLayoutData(mapCreateBtnData);
		if (CurrentProject.equals(notSpecified))
			this.mapCreateBtn.setEnabled(false);
		// Deployment Label
		this.depLabel = new Label(parent, SWT.NONE);
		FormData depLabelData = new FormData();
		depLabelData.top = new FormAttachment(0, 208);
		depLabelData.left = new FormAttachment(0, 293);
		depLabelData.right = new FormAttachment(0, 432);
		this.depLabel.setLayoutData(depLabelData);
		this.depLabel.setText(currentMemento.getString("dep"));
		this.depLabel.setForeground(new Color(parent.getDisplay(), 0x6F, 0x6F, 0x6F));
		this.depLabel.setBackground(new Color(parent.getDisplay(), 0xD5, 0xD5, 0xD5));
		this.depLabel.setAlignment(SWT.RIGHT);
		// Deployment Button Select
		this.depSelectBtn = new Button(parent, SWT.NONE);
		this.depSelectBtn.setText("Select");
		this.depSelectBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String message = "Select a Deployment file";
				String title = "Select a Deployment model";
				handleBrowseFile(title, message, depLabel, depEditBtn, "dep");
			}
		});
		FormData depSelectBtnData = new FormData();
		depSelectBtnData.top = new FormAttachment(0, 228);
		depSelectBtnData.left = new FormAttachment(0, 302);
		depSelectBtnData.height = 21;
		this.depSelectBtn.setLayoutData(depSelectBtnData);
		this.depSelectBtn.setEnabled(false);
		// Deployment Button Edit
		this.depEditBtn = new Button(parent, SWT.NONE);
		this.depEditBtn.setText("Edit");
		this.depEditBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Uses the same editor id as the mapping slot.
				handleEditFile(depLabel.getText(), depEditor);
			}
		});
		FormData depEditBtnData = new FormData();
		depEditBtnData.top = new FormAttachment(0, 228);
		depEditBtnData.left = new FormAttachment(0, 345);
		depEditBtnData.height = 21;
		this.depEditBtn.setLayoutData(depEditBtnData);

		if (CurrentProject.equals(notSpecified))
			this.depEditBtn.setEnabled(false);
		// Deployment Button Create
		this.depCreateBtn = new Button(parent, SWT.NONE);
		this.depCreateBtn.setText("Create");
		this.depCreateBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				handleCreateFile(depWizard);
			}
		});
		FormData depCreateBtnData = new FormData();
		depCreateBtnData.top = new FormAttachment(0, 228);
		depCreateBtnData.left = new FormAttachment(0, 377);
		depCreateBtnData.height = 21;
		this.depCreateBtn.setLayoutData(depCreateBtnData);
		if (CurrentProject.equals(notSpecified))
			this.depCreateBtn.setEnabled(false);

		// Created after all slots so it sits below them in the sibling drawing order; it spans the
		// image size, from (0,0) to its width and height.
		Label panel = new Label(parent, SWT.NONE);
		FormData panelData = new FormData();
		panelData.top = new FormAttachment(0, 0);
		panelData.left = new FormAttachment(0, 0);
		panelData.right = new FormAttachment(0, backImg.getBounds().width);
		panelData.bottom = new FormAttachment(0, backImg.getBounds().height);
		panel.setLayoutData(panelData);

		panel.setBackgroundImage(backImg);
		// SWT images hold native resources, so the image is disposed together with the panel that
		// shows it.
		panel.addDisposeListener(e -> backImg.dispose());
		
		// Initial tooltips match the placeholder text; getProjectMementoValues refreshes them on
		// each project pick.
		this.saLabel.setToolTipText(saLabel.getText());
		this.nodeLabel.setToolTipText(nodeLabel.getText());
		this.envLabel.setToolTipText(envLabel.getText());
		this.mapLabel.setToolTipText(mapLabel.getText());
		this.depLabel.setToolTipText(depLabel.getText());
		
    } // public void createPartControl

	/**
     * This handles the file browsing for choosing the needed model files
     * for correctly configure the project for WSN Tool.
     *
     * @param title
     * @param message
     * @param label
     * @param editBtn
     * @param saveCode
     */
    private void handleBrowseFile(String title, String message, Label label, Button editBtn, String saveCode){

        // The tree is rooted at CurrentProject, so only files inside that project can be chosen.
        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(mainComposite.getShell(), new WorkbenchLabelProvider(), new BaseWorkbenchContentProvider());

        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setInput(ResourcesPlugin.getWorkspace().getRoot().getProject(this.CurrentProject));

        // The dialog is modal, so open returns only after it closes; on cancel getFirstResult
        // gives null.
        dialog.open();

        Object results = dialog.getFirstResult();
        // Folders and projects fail the IFile check and are ignored, leaving the label and memento
        // unchanged.
        if(results != null && results instanceof IFile) {
          IFile currentFile = (IFile)results;
          // The dialog shows only CurrentProject, against which Edit and the existence check
          // resolve the stored project-relative path.
          label.setText(currentFile.getProjectRelativePath().toString());
          // The path goes into the current project's child under saveCode; the label and the
          // memento now hold the same string.
          currentMemento.putString(saveCode, currentFile.getProjectRelativePath().toString());
          // Writes the whole tree to memento.xml right away, including every other project's
          // entries.
          saveState(memento);
		  editBtn.setEnabled(true);
        }
		// update the state of all the edit buttons
		this.setEditButtonEnable(this.saLabel,this.saEditBtn);
        this.setEditButtonEnable(this.nodeLabel,this.nodeEditBtn);
        this.setEditButtonEnable(this.envLabel,this.envEditBtn);
        this.setEditButtonEnable(this.mapLabel,this.mapEditBtn);
        this.setEditButtonEnable(this.depLabel,this.depEditBtn);
    } // handleBrowseFile()


    /**
     * This handles the click on the Edit button, opening the selected file.
     * @param file
     * @param editor
     */
    private void handleEditFile(String file, String editor){

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Resolves the project-relative path against CurrentProject, e.g. "demo" plus
		// "models/a.sa" gives "demo/models/a.sa".
		IFile iFile = root.getFile(new Path(this.CurrentProject + "/" + file)); 
		try {
			// A missing file, including the placeholder path, makes Edit do nothing.
			if (iFile.exists()) {
				IWorkbenchPage workPage = getSite().getWorkbenchWindow().getActivePage();
				IEditorInput editorInput = new FileEditorInput(iFile);
				// Opens the file in the active page with the given editor id; a PartInitException
				// is printed and not shown to the user.
				workPage.openEditor(editorInput, editor);
			}

        }catch (PartInitException e) { e.printStackTrace(); }

    } //handleEditFile()

    /**
     * This function creates a wizard for creating a new file.
     * @param type
     */
    private void handleCreateFile(String type){
        // findWizard returns null for an id missing from the registry, and then no dialog opens.
        IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(type);
        try {
        	if (descriptor != null){
		        IWorkbenchWizard wizard = descriptor.createWizard();
		        // The wizard receives the current project as its initial selection.
		        wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(ResourcesPlugin.getWorkspace().getRoot().getProject(this.CurrentProject)));
		        WizardDialog wd = new WizardDialog(mainComposite.getShell(), wizard);
		        wd.setTitle(wizard.getWindowTitle());
		        // The dialog blocks until the wizard finishes or is cancelled; the outcome is not
		        // checked.
		        wd.open();
	      	}
		}catch (CoreException e) { e.printStackTrace(); }

    } //handleCreateFile()
} //Dashboard View
