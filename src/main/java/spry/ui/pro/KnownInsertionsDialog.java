/*
 * Non-modal dialog owned by the main frame that lists the remembered insertions most recent first,
 * with only Comment editable. Open writes every comment back and saves them all, then keeps the
 * insertions of the selected rows for the caller. Cancel or closing the window leaves the
 * selection null.
 */
package spry.ui.pro;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import spry.model.LotInsertion;
import spry.ui.QuickEditApp;

/**
 * Lists the known insertions; Open saves the comments typed and notes the selected rows, then closes.
 */
public class KnownInsertionsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private List<LotInsertion> selected = null;

	public KnownInsertionsDialog(){
		super(QuickEditApp.getInstance().getFrame(), "Open Recent Files", false);
		List<LotInsertion> insertions = LotInsertion.getKnownInsertions();
		DefaultTableModel model = new DefaultTableModel(new String[] {"Lot", "File", "Comment"}, 0) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column){
				return column == 2;
			}
		};
		for (LotInsertion insertion : insertions){
			model.addRow(new Object[] {insertion.getLotId(), insertion.getSourceFile().getSourceFile(),
					insertion.getUserComment()});
		}
		JTable table = new JTable(model);
		JButton open = new JButton("Open");
		open.addActionListener(e -> {
			if (table.isEditing()){
				// Commits a comment still being typed; otherwise the model keeps the old text.
				table.getCellEditor().stopCellEditing();
			}
			for (int row = 0; row < insertions.size(); row++){
				insertions.get(row).setUserComment((String) model.getValueAt(row, 2));
			}
			LotInsertion.save(insertions);
			selected = new ArrayList<>();
			// The rows are never sorted, so a view row index is also the list index.
			for (int row : table.getSelectedRows()){
				selected.add(insertions.get(row));
			}
			dispose();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> dispose());
		JPanel buttons = new JPanel();
		buttons.add(open);
		buttons.add(cancel);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		// Pressing Enter triggers Open.
		getRootPane().setDefaultButton(open);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public List<LotInsertion> getSelectedInsertions(){
		return selected;
	}

	/**
	 * Resets the selection to null, as it was before any Open.
	 */
	public void clear(){
		selected = null;
	}
}
